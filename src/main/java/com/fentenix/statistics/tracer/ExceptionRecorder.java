/*
 * Installs itself as the process-wide handler for uncaught exceptions. It appends each crash as
 * one EventRecord line to exception.log and then passes the crash on to the handler it replaced,
 * so the usual crash handling still follows.
 */
package com.fentenix.statistics.tracer;

import com.fentenix.device.DeviceInfo;
import com.fentenix.statistics.data.EventRecord;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * 记录未捕获的异常，每次崩溃一行JSON，再交给原来的处理器
 */
public class ExceptionRecorder implements Thread.UncaughtExceptionHandler {
	private static ExceptionRecorder instance = null;
	private Thread.UncaughtExceptionHandler previous;

	public static synchronized ExceptionRecorder getInstance() {
		if (instance == null) {
			instance = new ExceptionRecorder();
		}
		return instance;
	}

	public void start() {
		// The identity check keeps a repeated start from storing itself as the previous handler,
		// which would make it call itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public File getLogFile() {
		File dir = DeviceInfo.getInstance().getFilesDir();
		// Null when DeviceInfo has no files directory.
		return dir == null ? null : new File(dir, StatisticsTracer.logDirName + File.separator + "exception.log");
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			StringWriter trace = new StringWriter();
			ex.printStackTrace(new PrintWriter(trace));
			Map<String, String> params = new HashMap<String, String>();
			params.put("thread", thread.getName());
			params.put("trace", trace.toString());
			File file = getLogFile();
			// mkdirs creates the log folder on first use. A null file makes this throw, and the
			// catch below swallows it.
			file.getParentFile().mkdirs();
			// Append mode keeps the earlier crash lines.
			FileWriter writer = new FileWriter(file, true);
			writer.write(new EventRecord("exception", ex.toString(), params).toJsonString());
			writer.close();
		} catch (Exception e) {
		}
		// Reached even when writing failed, because the catch above swallows every Exception.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
