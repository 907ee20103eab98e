package com.fentenix.statistics.tracer;

import java.io.Writer;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread-safe queue of strings with a running char count; the tracer's flush threshold reads this
 * count.
 */
@SuppressWarnings("rawtypes")
public class TraceBuffer implements Iterable {
	private ConcurrentLinkedQueue queue = null;
	private AtomicInteger count = null;

	public TraceBuffer() {
		queue = new ConcurrentLinkedQueue();
		count = new AtomicInteger(0);
	}

	public int size() {
		return count.get();
	}

	@SuppressWarnings("unchecked")
	public int append(String str) {
		int size = str.length();
		queue.add(str);
		// The count adds String.length(), so it is in chars, not bytes.
		return count.addAndGet(size);
	}

	@SuppressWarnings("rawtypes")
	public void writeTo(Writer writer, int bufferSize) {
		if (writer == null)
			return;
		// Output goes through a chunk of bufferSize chars. With 4096 and 10,000 queued chars it
		// writes 4096, 4096, then 1808. Nothing is added between strings, so each must carry its
		// own line end for readRecords. Write errors are swallowed.
		char[] buffer = new char[bufferSize];
		int pos = 0;
		int left = bufferSize;
		try {
			for (Iterator iter = this.iterator(); iter.hasNext();) {
				String str = (String) iter.next();
				int strLen = str.length();
				int p = 0;
				while (strLen > 0) {
					int c = left > strLen ? strLen : left;
					str.getChars(p, p + c, buffer, pos);
					left -= c;
					pos += c;
					strLen -= c;
					p += c;
					if (left == 0) {
						writer.write(buffer, 0, bufferSize);
						pos = 0;
						left = bufferSize;
					}
				}
			}
			if (pos > 0) {
				writer.write(buffer, 0, pos);
			}
			writer.flush();
		} catch (Exception e) {

		}
	}

	public void clear() {
		queue.clear();
		count.set(0);
	}

	@Override
	public Iterator iterator() {
		return this.queue.iterator();
	}
}
