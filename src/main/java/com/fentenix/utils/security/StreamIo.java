/*
 * Writes ints as four big-endian bytes and byte arrays with that length prefix in front; readBytes
 * reads the same layout back.
 */
package com.fentenix.utils.security;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 整数为4字节大端，字节数组前加长度
 */
public class StreamIo {

	public static void writeInt(int value, OutputStream out) throws IOException {
		// write(int) keeps only the low eight bits, so 258 becomes the bytes 00 00 01 02.
		out.write(value >>> 24);
		out.write(value >>> 16);
		out.write(value >>> 8);
		out.write(value);
	}

	public static void writeBytes(byte[] data, OutputStream out) throws IOException {
		writeInt(data.length, out);
		out.write(data);
	}

	public static byte[] readBytes(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		int length = din.readInt();
		// A negative prefix is rejected, and a stream that ends early makes readInt or readFully
		// throw EOFException.
		if (length < 0) {
			throw new IOException("bad length " + length);
		}
		byte[] data = new byte[length];
		din.readFully(data);
		return data;
	}
}
