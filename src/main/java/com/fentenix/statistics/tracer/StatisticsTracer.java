package com.fentenix.statistics.tracer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.fentenix.device.DeviceInfo;
import com.fentenix.device.StorageHelper;
import com.fentenix.device.StorageInfo;
import com.fentenix.statistics.data.EventRecord;
import com.fentenix.statistics.data.SoftListCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.channels.FileLock;
import java.util.Map;

/**
 * Double-buffered event log. Callers append to the active buffer under this object's lock, and the
 * handler thread swaps the buffers and writes the idle one to statistics.log. Message codes are
 * 1024 flush, 1025 upload, 1026 upload succeeded and 1027 upload failed.
 */
public class StatisticsTracer implements Handler.Callback {

	public static String logDirName = "paysdk" + File.separator + "statistics";
	private static int maxFileSize = 1024 * 1024 * 8;
	private static boolean useExternalStorage = false;
	public static long maxStorageSize = 1024 * 1024 * 16;
	private static long uploadIntervalMs = 1000 * 60 * 5;
	private volatile TraceBuffer bufferA;
	private volatile TraceBuffer bufferB;
	private volatile TraceBuffer activeBuffer;
	private volatile TraceBuffer idleBuffer;

	private volatile boolean flushing = false;
	private boolean uploading = false;
	// the size of TraceData buffered before flushing
	private int bufferSize = 1024 * 4;
	private HandlerThread thread;
	private Handler handler;
	private boolean uploadEnabled = true;

	private long flushIntervalMs = 1000 * 10;

	private File logFile;
	private FileOutputStream outputStream;

	private void flushBuffer() {
		FileLock lock = null;
		// Only the handler thread flushes, and the flag blocks re-entry, so the idle buffer is
		// never written by two callers at once.
		if (Thread.currentThread() == thread && !flushing) {
			flushing = true;
			// The swap holds the same lock as append, so no event lands in the buffer that is
			// being written.
			synchronized (this) {
				// swap buffers
				if (activeBuffer == bufferA) {
					activeBuffer = bufferB;
					idleBuffer = bufferA;
				} else {
					activeBuffer = bufferA;
					idleBuffer = bufferB;
				}
			}
			try {
				FileOutputStream os = this.openOutputStream();
				if (os != null) {
					lock = os.getChannel().lock();
					OutputStreamWriter writer = new OutputStreamWriter(os);
					idleBuffer.writeTo(writer, bufferSize);
				}
			} catch (Exception e) {
				Log.e("FileTracer", "flushBuffer fail!", e);
			} finally {
				try {
					if (lock != null)
						lock.release();
				} catch (Exception e) {
				}
				// The idle buffer is cleared even when the write fails, so those events are
				// dropped rather than retried.
				idleBuffer.clear();
			}
			flushing = false;
		}
	}

	/**
	 * open the output stream
	 */
	private FileOutputStream openOutputStream() {
		FileOutputStream fos = null;

		File file = this.getLogFile();
		// Once the file is larger than maxFileSize (8 MB), no stream is returned and each flush
		// drops its data until a successful upload sets logFile to null.
		if (logFile == null || logFile.length() <= maxFileSize) {
			StorageInfo sinfo = null;
			if (useExternalStorage) {
				sinfo = StorageHelper.getExternalInfo();
				// Writing stops while the chosen storage has less than maxStorageSize (16 MB)
				// free.
				if (sinfo != null && sinfo.getAvailableSize() < maxStorageSize)
					return fos;
			} else {
				sinfo = StorageHelper.getInternalInfo();
				if (sinfo != null && sinfo.getAvailableSize() < maxStorageSize)
					return fos;
			}
			// The stream is reopened only when the resolved path changes, for example on a switch
			// between external and internal storage. It opens in append mode, so existing records
			// stay.
			if (file != null && !file.equals(logFile)) {
				logFile = file;
				this.closeOutputStream();
				try {
					outputStream = new FileOutputStream(logFile, true);
				} catch (IOException e) {
					return fos;
				}
			}
			fos = outputStream;
		}
		return fos;
	}

	private void closeOutputStream() {
		try {
			if (outputStream != null) {
				outputStream.flush();
				outputStream.close();
			}
		} catch (Exception e) {
		}
	}

	public File ensureDirectory(File dir) {
		if (dir != null)
			dir.mkdirs();
		return dir;
	}

	/**
	 * Removing a pending 1024 first keeps at most one flush queued.
	 */
	public void scheduleFlush() {
		// 1024: flush the statistics log
		if (handler.hasMessages(1024))
			handler.removeMessages(1024);
		handler.sendEmptyMessage(1024);
	}

	public void scheduleUploadDelayed(long delay) {
		// 1025: upload the statistics log
		handler.sendEmptyMessageDelayed(1025, delay);
	}

	protected synchronized void append(String str) {
		activeBuffer.append(str);
		// The size is counted in chars. With the default 4096, an append that brings the buffer to
		// 4096 chars forces a flush on top of the 10-second timer.
		if (activeBuffer.size() >= bufferSize)
			this.scheduleFlush();
	}

	protected void recordEvent(String eventId, String eventName, Map params) {
		EventRecord event = new EventRecord(eventId, eventName, params);
		append(event.toJsonString());
	}

	/**
	 * get the current statistics file
	 */
	public File getLogFile() {
		boolean writable = true;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Context context = DeviceInfo.getInstance().getContext();
			writable = context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
		}
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		String subPath = logDirName + File.separator + deviceInfo.getPackageName();
		boolean external = false;
		boolean noSpace = false;
		File dir = null;
		StorageInfo exinfo = writable ? StorageHelper.getExternalInfo() : null;
		StorageInfo ininfo = StorageHelper.getInternalInfo();
		// External storage wins when write permission is granted (always assumed below API 23) and
		// more than 16 MB is free. Otherwise the internal files dir is used when it has more than
		// 16 MB free or when neither storage reports info. If known storage lacks space, null is
		// returned.
		if (exinfo != null && exinfo.getAvailableSize() > maxStorageSize) {
			// if the external storage is enough, use external storage
			useExternalStorage = true;
			external = true;
		} else if (ininfo != null && ininfo.getAvailableSize() > maxStorageSize) {
			// if the internal storage is enough, use internal storage
			useExternalStorage = false;
		} else if (exinfo != null || ininfo != null) {
			// no known storage has enough space
			noSpace = true;
		}
		if (external) {
			File extSdPath = Environment.getExternalStorageDirectory();
			dir = new File(extSdPath, subPath);

		} else if (!noSpace) {
			// internal storage is also used when no storage info is available
			File filesDir = deviceInfo.getFilesDir();
			dir = new File(filesDir, subPath);
		}
		dir = this.ensureDirectory(dir);
		useExternalStorage = external;
		return dir != null ? new File(dir, "statistics.log") : null;
	}

	public void scheduleUpload() {
		if (handler.hasMessages(1025))
			handler.removeMessages(1025);
		handler.sendEmptyMessage(1025);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1024:
			// While an upload runs, flushing is pushed back by flushIntervalMs, so the log file is
			// not appended while the sender reads and trims it.
			if (uploading) {
				handler.sendEmptyMessageDelayed(1024, flushIntervalMs);
				break;
			}
			if (uploadEnabled) {
				DeviceInfo deviceInfo = DeviceInfo.getInstance();
				long softListTime = deviceInfo.getSoftListTime();
				// 两次的时间差大于1个月时,清空软件列表,同时保存当前的时间
				long diff = System.currentTimeMillis() - softListTime;
				// This is 2,592,000,000 ms, which is above the int maximum, so the 1000L keeps the
				// product long.
				final long ONE_MONTH = 1000L * 60 * 60 * 24 * 30;
				if (diff >= ONE_MONTH) {
					SoftListCache.getInstance().clear();
					deviceInfo.saveSoftListTime();
				}
			}
			flushBuffer();
			handler.sendEmptyMessageDelayed(1024, flushIntervalMs);
			break;
		case 1025:
			if (uploading) {
				Log.i("FileTracer", "uploading the statistics log");
				break;
			}
			// The flag is set before the flush, so queued 1024 messages defer until the result
			// arrives.
			uploading = true;
			flushBuffer();
			int sl_size = SoftListCache.getInstance().size();
			// With a cached software list this branch returns without the periodic reschedule. The
			// success handler then starts the next upload at once.
			if (sl_size > 0) {
				// 有软件列表
				TraceSender.upload(this.handler);
				break;
			} else {
				File exception_file = ExceptionRecorder.getInstance().getLogFile();
				if ((logFile != null && logFile.length() > 0)
						|| (exception_file != null && exception_file.length() > 0)) {
					TraceSender.upload(this.handler);
				} else {
					uploading = false; // reset when there is nothing to upload
				}
			}

			// The next periodic upload comes after uploadIntervalMs (300,000 ms), even when
			// nothing was sent.
			scheduleUploadDelayed(uploadIntervalMs);
			break;
		case 1026:
			// upload succeeded
			uploading = false;
			String success_data = msg.getData().getString("what_data_success");
			// After a software-list success, the event and exception logs go out at once. After
			// any other success, the first MAX_RECORDS lines of both files are removed and logFile
			// is reset, so the next open resolves the path again.
			if (success_data.equals("soft_list_data")) {
				scheduleUploadDelayed(0);
			} else {
				if (logFile != null) {
					TraceSender.removeSentRecords(logFile);
					logFile = null;
				}
				File exception_file = ExceptionRecorder.getInstance().getLogFile();
				if (exception_file != null) {
					TraceSender.removeSentRecords(exception_file);
				}
			}
			break;
		case 1027:
			// upload failed
			Log.e("FileTracer", "upload the statistics fail!!!");
			// On failure both files stay untouched, and their records are sent again at the next
			// periodic upload.
			uploading = false;
			break;
		}
		return true;
	}

	public StatisticsTracer(int bufferSize, String threadName, boolean uploadEnabled) {
		this.bufferSize = bufferSize;
		bufferA = new TraceBuffer();
		bufferB = new TraceBuffer();
		activeBuffer = bufferA;
		idleBuffer = bufferB;
		this.openOutputStream();
		thread = new HandlerThread(threadName, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		if (thread != null)
			thread.start();
		if (thread.isAlive()) {
			handler = new Handler(thread.getLooper(), this);
		}
		// Starts the flush cycle; each 1024 message reschedules itself every flushIntervalMs.
		scheduleFlush();
		this.uploadEnabled = uploadEnabled;
	}
}
