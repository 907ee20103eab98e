package com.fentenix.statistics.tracer;

import android.app.Activity;
import android.os.Bundle;

import com.fentenix.device.DeviceInfo;
import com.fentenix.statistics.data.AppInfo;
import com.fentenix.statistics.data.DeviceInfoCollector;
import com.fentenix.statistics.data.EventInfo;
import com.fentenix.statistics.data.UserInfo;

import java.io.File;
import java.util.Map;

/**
 * Static entry point. Every public call below does nothing until init has run, because each one
 * checks DeviceInfo initialization and a non-null tracer.
 */
public final class Statistics {
	private static StatisticsTracer tracer;
	public static EventInfo eventInfo = null;
	public static AppInfo appInfo = null;
	public static UserInfo userInfo = null;
	private static volatile Statistics instance = null;
	private static int bufferSize = 1024 * 4; // the default size of buffer

	/**
	 * upload the statistics log.Suggest call this method immediately
	 */
	public static void upload() {
		if (DeviceInfo.getInstance().isInitialized()) {
			if (tracer != null) {
				tracer.scheduleUpload();
			}
		}
	}

	/**
	 * upload the statistics log delayed
	 * 
	 * @param millisecond
	 */
	public static void uploadDelayed(long millisecond) {
		if (DeviceInfo.getInstance().isInitialized()) {
			if (tracer != null) {
				tracer.scheduleUploadDelayed(millisecond);
			}
		}
	}

	/**
	 * Initializes the statistics.
	 * 
	 * @param context
	 */
	public static void init(Activity context, Bundle bundle, EventInfo eventInfo, AppInfo appInfo,
			UserInfo userInfo, String secondaryURL, String proxyURL, boolean uploadEnabled) {
		DeviceInfo dinfo = DeviceInfo.getInstance();
		// The body runs only once. Later calls with other URLs, infos or uploadEnabled are ignored
		// because DeviceInfo is already initialized.
		if (!dinfo.isInitialized()) {
			dinfo.init(context);
			TraceSender.primaryUrl = secondaryURL;
			TraceSender.secondaryUrl = secondaryURL;
			TraceSender.tertiaryUrl = secondaryURL;
			TraceSender.proxyUrl = proxyURL;
			// The sender URLs are assigned before the tracer exists, so every upload the tracer
			// starts reads these values.
			tracer = new StatisticsTracer(bufferSize, "paysdk.statistcs.Tracer", uploadEnabled);
			ExceptionRecorder.getInstance().start();
			Statistics.setInfo(eventInfo, appInfo, userInfo, true);
			Thread statistic_thread = new Thread(new StartupTask());
			statistic_thread.start();
		}
	}

	/**
	 * set the event info, app info and user info.
	 * 
	 * @param eventInfo
	 * @param appInfo
	 * @param userInfo
	 * @param debugEnabled
	 */
	public static final void setInfo(EventInfo eventInfo, AppInfo appInfo, UserInfo userInfo, boolean debugEnabled) {
		Statistics.eventInfo = eventInfo;
		Statistics.appInfo = appInfo;
		Statistics.userInfo = userInfo;
		final DeviceInfo deviceInfo = DeviceInfo.getInstance();
		// Called for its effect on DeviceInfo; the returned location is discarded.
		deviceInfo.getLastLocation();
		DeviceInfoCollector.setDebugEnabled(debugEnabled);
	}

	/**
	 * record event information in the background.
	 * 
	 * @param eventId
	 * @param eventName
	 * @param params
	 */
	public static void recordEvent(String eventId, String eventName, Map params) {
		if (DeviceInfo.getInstance().isInitialized()) {
			if (tracer != null) {
				tracer.recordEvent(eventId, eventName, params);
			}
		}
	}

	/**
	 * get the statistics log file
	 */
	public static File getLogFile() {
		if (DeviceInfo.getInstance().isInitialized()) {
			if (tracer != null) {
				return tracer.getLogFile();
			}
		}
		// Before init this returns null, so callers must handle a missing file.
		return null;
	}

}
