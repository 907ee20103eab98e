package com.fentenix.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.fentenix.statistics.data.AppInfo;
import com.fentenix.statistics.data.EventInfo;
import com.fentenix.statistics.data.UserInfo;
import com.fentenix.statistics.tracer.Statistics;
import com.fentenix.statistics.tracer.TraceSender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/** the whole lines in the file */
	private static long lines(File file) {
		// A last line without a newline is not counted. The result is -1 if the file cannot be
		// read.
		try {
			return new String(Files.readAllBytes(file.toPath())).chars().filter(c -> c == '\n').count();
		} catch (IOException e) {
			return -1;
		}
	}

	@Test
	public void recordedEventsReachTheServerAndLeaveTheLogOnFailure() throws Exception {
		StandInServer server = HostRunner.startStandIns();
		// Gives internal storage room so the log stays in the files dir.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 40000);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String url = "http://127.0.0.1:" + server.port() + "/useractive";
		Statistics.init(activity, null, new EventInfo("app1", "c42", "1.0"), new AppInfo("com.example", "Example", "2.1"),
				new UserInfo("u7", "tester"), url, url, true);
		Statistics.recordEvent("login", "Login", Collections.singletonMap("way", "sms"));
		Statistics.recordEvent("pay", "Pay", Collections.singletonMap("amount", "6"));
		// asked again while the tracer is still busy with the installed-package list
		assertTrue(HostRunner.idleUntil(() -> {
			Statistics.upload();
			return server.eventIds().containsAll(List.of("login", "pay")) && Statistics.getLogFile().length() == 0;
		}, 10000));
		// The installed-package list is checked on the first upload only. Every upload must carry
		// the header, app, user and device parts.
		JSONObject first = server.userActive.get(0);
		assertNotNull(first.getJSONArray("softlist"));
		for (JSONObject upload : server.userActive) {
			assertEquals("c42", upload.getJSONObject("header").getString("channel"));
			assertEquals("com.example", upload.getJSONObject("AppInfo").getString("packageName"));
			assertEquals("u7", upload.getJSONObject("UserInfo").getString("userId"));
			assertNotNull(upload.getJSONObject("DeviceInfo").getString("deviceHash"));
		}

		// both the primary and the proxy URL refused: the events stay in the log, past the 4 KB buffer
		int uploads = server.userActive.size();
		String nowhere = "http://127.0.0.1:" + server.port() + "/nowhere";
		TraceSender.primaryUrl = nowhere;
		TraceSender.proxyUrl = nowhere;
		List<String> failed = new ArrayList<>();
		// 250 lines are far more than 4096 bytes.
		for (int i = 0; i < 250; i++) {
			failed.add("exit" + i);
			Statistics.recordEvent("exit" + i, "Exit", Collections.singletonMap("level", String.valueOf(i)));
		}
		File log = Statistics.getLogFile();
		// asked again: an upload asked for before may already have failed with only part of the events
		assertTrue(HostRunner.idleUntil(() -> {
			Statistics.upload();
			return log.length() > 4096 && lines(log) == 250
					&& ShadowLog.getLogsForTag("TraceSender").stream().anyMatch(item -> item.msg.contains("Upload FAILED"));
		}, 10000));
		// No upload may have reached the server while both URLs failed.
		assertEquals(uploads, server.userActive.size());
		// a line cut short, as by a crash while writing
		Files.write(log.toPath(), "{\"id\":\"cut\n".getBytes(), StandardOpenOption.APPEND);

		// the primary still refused, the proxy URL delivers every event recorded meanwhile, 200 at a time
		TraceSender.proxyUrl = url;
		// The cut line must not keep any of the 250 events from being delivered.
		assertTrue(HostRunner.idleUntil(() -> {
			Statistics.upload();
			return server.eventIds().containsAll(failed);
		}, 10000));

		// external storage with room: the log goes there only with the permission to write it
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 40000);
		// External storage is mounted with room, yet without the permission the log stays in the
		// files dir.
		assertTrue(Statistics.getLogFile().getPath().startsWith(activity.getFilesDir().getPath()));
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Internal available space drops to 1000 blocks against 40000 external. With the
		// permission now granted, the log moves to external storage.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 1000, 1000);
		assertTrue(Statistics.getLogFile().getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		// Null params must still be recorded and delivered.
		Statistics.recordEvent("external", "External", null);
		assertTrue(HostRunner.idleUntil(() -> {
			Statistics.upload();
			return server.eventIds().contains("external");
		}, 10000));
	}
}
