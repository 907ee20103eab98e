package com.fentenix.statistics.tracer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.fentenix.device.IoUtils;
import com.fentenix.device.NetworkMonitor;
import com.fentenix.statistics.data.DeviceInfoCollector;
import com.fentenix.statistics.data.SoftListCache;
import com.fentenix.statistics.net.HttpClient;
import com.fentenix.statistics.net.ProxyConfig;
import com.fentenix.statistics.net.UploadMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance makes one upload attempt on its own thread. It reports to the tracer's handler as
 * 1026 or 1027, with "what_data_success" naming what was sent.
 */
public class TraceSender implements Runnable {
	private Thread uploadThread;
	private Handler handler = null;
	private UploadMode uploadMode = UploadMode.NeverTry;
	protected String proxyHost;
	public static String primaryUrl = "https://data.paysdk.example/useractive";
	public static String secondaryUrl = "https://data.paysdk.example/useractive";
	public static String tertiaryUrl = "https://data.paysdk.example/useractive";
	public static String proxyUrl = "https://paysdk-data.paysdk.example/useractive";

	// the records sent in one upload at the most
	static final int MAX_RECORDS = 200;

	private static JSONArray readRecords(File file) throws IOException, JSONException {
		JSONArray jsonArray = new JSONArray();
		BufferedReader reader = new BufferedReader(new FileReader(file));
		try {
			// At most MAX_RECORDS lines are read. Blank and unparsable lines still count, which
			// keeps this in step with removeSentRecords dropping the first 200 lines.
			for (int count = 0; count < MAX_RECORDS; count++) {
				String line = reader.readLine();
				if (line == null)
					break;
				if (line.length() > 0) {
					try {
						jsonArray.put(new JSONObject(line));
					} catch (JSONException e) {
						// a line cut short is skipped, or it would fail every upload
					}
				}
			}
		} finally {
			IoUtils.close(reader);
		}
		return jsonArray;
	}

	/**
	 * remove the records that were sent (the first MAX_RECORDS lines) from the file, and the file when none are left
	 */
	static void removeSentRecords(File file) {
		StringBuilder rest = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(file));
			String line;
			// Lines from index 200 onward are kept, each ending in '\n'.
			for (int count = 0; (line = reader.readLine()) != null; count++) {
				if (count >= MAX_RECORDS)
					rest.append(line).append('\n');
			}
		} catch (IOException e) {
		} finally {
			IoUtils.close(reader);
		}
		// A file of 200 lines or fewer is deleted rather than rewritten empty.
		if (rest.length() == 0) {
			file.delete();
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(file);
			writer.write(rest.toString());
		} catch (IOException e) {
		} finally {
			IoUtils.close(writer);
		}
	}

	public static void upload(Handler handler) {
		TraceSender sender = new TraceSender(handler);
		sender.start();
	}

	private boolean sendRequest(String url, String host, String method, byte[] data) {
		boolean sent = false;
		if (url == null || url.length() <= 0)
			return sent;
		int connectionTimeout = 60000;
		int readTimeout = 60000;
		HttpClient client = HttpClient.getInstance();
		// uploadMode starts as NeverTry for every new sender. A direct success fixes Direct, and a
		// proxy success after a failed direct try fixes ViaProxy. Later requests from this sender
		// use only that path.
		switch (uploadMode) {
		case NeverTry:
			sent = client.execute(client.createRequest(url, method, data, true, null, connectionTimeout,
					readTimeout, host));
			if (sent) {
				uploadMode = UploadMode.Direct;
			} else if (NetworkMonitor.needsProxy()) {
				sent = client.execute(client.createRequest(url, method, data, true,
						ProxyConfig.DEFAULT, connectionTimeout, readTimeout, host));
				if (sent) {
					uploadMode = UploadMode.ViaProxy;
				}
			}
			break;
		case Direct:
			sent = client.execute(client.createRequest(url, method, data, true, null, connectionTimeout,
					readTimeout, host));
			break;
		case ViaProxy:
			sent = client.execute(client.createRequest(url, method, data, true, ProxyConfig.DEFAULT,
					connectionTimeout, readTimeout, host));
			break;
		default:
			break;
		}
		return sent;
	}

	private boolean sendToUrls(String method, byte[] data) {
		boolean statisticsResult = false;
		// The host from secondaryUrl goes with the request to primaryUrl, while the proxy URL
		// request passes a null host. A malformed secondaryUrl means no request is made.
		String requestURL = TraceSender.secondaryUrl;
		String host;
		try {
			URL url = new URL(requestURL);
			host = url.getHost();
			statisticsResult = this.sendRequest(primaryUrl, host, method, data);
			if (!statisticsResult) {
				// if the primary upload fails,then turn to the proxy upload
				String proxyUrl = TraceSender.proxyUrl;
				if (proxyUrl != null) {
					statisticsResult = this.sendRequest(proxyUrl, null, method, data);
				}
			}
		} catch (MalformedURLException e) {
			statisticsResult = false;
		}
		return statisticsResult;
	}

	public void start() {
		if (uploadThread == null) {
			uploadThread = new Thread(this, "paysdk.statistics.Upload");
		}
		if (!uploadThread.isAlive()) {
			uploadThread.start();
		}
	}

	/**
	 * send the result of data sending to the handler.
	 * 
	 * @param what
	 * @param succ_flag
	 */
	protected void sendResult(int what, String succ_flag) {
		Message msg = new Message();
		msg.what = what;
		Bundle bundle = new Bundle();
		bundle.putString("what_data_success", succ_flag);
		msg.setData(bundle);
		if (this.handler != null) {
			// A pending result of the same kind is dropped, so the handler sees only the latest.
			if (this.handler.hasMessages(what))
				this.handler.removeMessages(what);
			this.handler.sendMessage(msg);
		}
	}

	/**
	 * send the data to the remote side
	 * 
	 * @param filedata
	 */
	protected boolean send(byte[] filedata) {
		boolean statisticsResult = false;
		try {
			statisticsResult = sendToUrls("POST", filedata);
		} catch (Exception e) {
			Log.e("TraceSender", "Trace Send Failed", e);
		}
		return statisticsResult;
	}

	public TraceSender(Handler handler) {
		this.handler = handler;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	@Override
	@SuppressWarnings({ "unchecked", "unused" })
	public void run() {
		File file = Statistics.getLogFile();
		File file_exception = ExceptionRecorder.getInstance().getLogFile();
		SoftListCache softlist_instance = SoftListCache.getInstance();
		String success_flag = "event_data";
		// With nothing to send, the run reports success so the tracer clears its uploading flag.
		if (((file == null) || (!file.exists()) || (file.length() == 0L))
				&& ((file_exception == null) || (!file_exception.exists()) || (file_exception.length() == 0L))
				&& (softlist_instance.size() == 0)) {
			// 1026: upload succeeded
			sendResult(1026, success_flag);
			Log.e("TraceSender", "Needn't upload statistics log~~~~");
			return;
		}
		try {
			JSONObject jobj = new JSONObject();
			jobj.put("header", Statistics.eventInfo.getHeader());
			// 把设备信息添加到Json里
			jobj.put("DeviceInfo", DeviceInfoCollector.getInstance().toJson());
			// 把AppInfo的信息添加到Json里
			jobj.put("AppInfo", Statistics.appInfo.toJson());
			// 把UserInfo的信息添加到Json里
			jobj.put("UserInfo", Statistics.userInfo.toJson());
			// A software list is sent alone. Event and exception records wait for the follow-up
			// upload the tracer starts on "soft_list_data".
			JSONArray soflist = softlist_instance.toJson();
			if (soflist != null) {
				// 有软件列表，先上软件列表
				jobj.put("softlist", soflist);
				success_flag = "soft_list_data";
			} else {
				if ((file != null) && file.exists() && (file.length() != 0L)) {
					JSONArray jsonArray = readRecords(file);
					if ((jsonArray != null) && (jsonArray.length() > 0)) {
						jobj.put("EventArray", jsonArray);
					}
					success_flag = "event_data";
				}
				if ((file_exception != null) && file_exception.exists() && (file_exception.length() != 0L)) {
					JSONArray jsonArray = readRecords(file_exception);
					if ((jsonArray != null) && (jsonArray.length() > 0)) {
						jobj.put("ExCeptionArray", jsonArray);
					}
					// When both files have data the flag ends as "exception_data". The tracer
					// treats every flag other than "soft_list_data" alike and trims both files.
					success_flag = "exception_data";
				}
			}

			// 1026: upload succeeded, 1027: upload failed
			if (send(jobj.toString().getBytes())) {
				sendResult(1026, success_flag);
				Log.i("TraceSender", "END paysdk statistics Upload SUCCESS!");
			} else {
				sendResult(1027, success_flag);
				Log.e("TraceSender", "END paysdk statistics Upload FAILED!");
			}
		} catch (IOException e) {
			sendResult(1027, success_flag);
			Log.e("TraceSender", "END paysdk statistics Upload FAILED!", e);
		} catch (JSONException e) {
			sendResult(1027, success_flag);
			Log.e("TraceSender", "END paysdk statistics Upload FAILED!", e);
		} catch (Exception e) {
			sendResult(1027, success_flag);
			Log.e("TraceSender", "END Exception ERROR!", e);
		}
	}
}
