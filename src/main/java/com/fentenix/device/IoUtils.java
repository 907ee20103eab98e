/*
 * Stream helpers: close ignores null and swallows IOException, and readAll drains a stream into a
 * byte array.
 */
package com.fentenix.device;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils
{
	public static void close(Closeable closeable)
	{
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

	public static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads in 4096-byte chunks until read signals end of stream. The stream stays open for
		// the caller to close.
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
