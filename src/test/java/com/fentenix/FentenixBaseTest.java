/*
 * Robolectric tests of device and network facts, saved URL routes, channel id lookup, the
 * encrypted request and response envelope, and image loading. setUp initialises SdkContext and
 * DeviceInfo with this run's Application before every test. connect installs a fake active network
 * that later queries read. Several tests start local HTTP servers through HostRunner and wait on
 * asynchronous results with idleUntil.
 */
package com.fentenix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.ImageView;

import com.fentenix.device.DeviceInfo;
import com.fentenix.device.NetworkMonitor;
import com.fentenix.device.NetworkState;
import com.fentenix.imagecache.ImageLoader;
import com.fentenix.imagecache.NetworkLoader;
import com.fentenix.imagecache.RetryCallback;
import com.fentenix.utils.SdkConfig;
import com.fentenix.utils.channel.ChannelId;
import com.fentenix.utils.security.CryptoException;
import com.fentenix.utils.security.CryptoUtils;
import com.fentenix.utils.security.SecurityCodeBody;
import com.fentenix.utils.security.StreamIo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FentenixBaseTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Both shared instances get the current Application before each test, so their queries
		// read this run's system services.
		SdkContext.getInstance().init(app);
		DeviceInfo.getInstance().init(app);
	}

	/**
	 * Builds a connected NetworkInfo with the given type, subtype and extra info (an APN or a
	 * Wi-Fi name) and makes it the active network, replacing the previous one.
	 */
	private void connect(int type, int subtype, String apn) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
				NetworkInfo.State.CONNECTED);
		shadowOf(info).setExtraInfo(apn);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void deviceAndNetworkFacts() throws Exception {
		// Subtype 13 is TelephonyManager.NETWORK_TYPE_LTE, which is expected to read as "4G". A
		// mobile link with the cmwap APN is expected to need a proxy.
		connect(ConnectivityManager.TYPE_MOBILE, 13, "cmwap");
		assertEquals("4G", SdkContext.getUtilValue());
		assertTrue(NetworkMonitor.isMobile());
		assertTrue(NetworkMonitor.needsProxy());
		assertEquals(DeviceInfo.getInstance().getNetworkAddress(), SdkContext.getInstance().getAddress());

		// A Wi-Fi network is expected to read as "wifi" rather than its quoted name, and to need
		// no proxy.
		connect(ConnectivityManager.TYPE_WIFI, 0, "\"home\"");
		assertEquals("wifi", DeviceInfo.getInstance().getAccessPointName());
		assertFalse(NetworkMonitor.isMobile());
		assertFalse(NetworkMonitor.needsProxy());

		// Arguments are the total, free and available block counts. With Robolectric's 4096-byte
		// block size, 40 available blocks give 40 * 4096 = 163840 bytes, reported under the key
		// "innernal".
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
		assertEquals(40L * 4096, DeviceInfo.getInstance().getDiskSpaceInfo().getLong("innernal"));

		// The expected hash is the MD5 of device id, Android id and identifier joined in that
		// order, as lower-case hex with two digits per byte.
		DeviceInfo info = DeviceInfo.getInstance();
		StringBuilder expected = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest((info.getDeviceId() + info.getAndroidId()
				+ com.fentenix.device.DeviceIdentifier.getIdentifier()).getBytes("UTF-8"))) {
			expected.append(String.format("%02x", b));
		}
		assertEquals(expected.toString(), info.getDeviceHash());
	}

	@Test
	public void selectBestUrlFollowsTheSavedRoute() throws Exception {
		// The URL must carry the port of the running local server.
		int port = HostRunner.startStandIns().port();
		String defaultUrl = "http://data.paysdk.example:" + port + "/useractive";
		// The preference file maps a default URL to a saved route. selectBestUrl is expected to
		// return the saved route first and the default second, leaving the backup URL out.
		app.getSharedPreferences("statistics_preference", Context.MODE_PRIVATE).edit()
				.putString(defaultUrl, "http://127.0.0.1:" + port + "/useractive").commit();

		String[] urls = NetworkState.getInstance().selectBestUrl(defaultUrl, "http://backup.paysdk.example/useractive");
		assertArrayEquals(new String[] {"http://127.0.0.1:" + port + "/useractive", defaultUrl}, urls);
	}

	@Test
	public void channelIdFromAcidFileElse999() throws Exception {
		// With no acid file in the app's files directory, the channel falls back to "999". Once
		// the file holds "C042", its content is returned.
		assertEquals("999", ChannelId.getChannel());
		try (FileOutputStream out = app.openFileOutput("acid", Context.MODE_PRIVATE)) {
			out.write("C042".getBytes("UTF-8"));
		}
		assertEquals("C042", ChannelId.getChannel());
	}

	@Test
	public void securityCodeBodyRoundTrip() throws Exception {
		// A fresh RSA pair lets the test hold the private key and open what SecurityCodeBody wraps
		// with the public key.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		// The first argument is expected back as the int that follows the leading 0 byte.
		SecurityCodeBody body = new SecurityCodeBody(3, pair.getPublic().getEncoded());
		byte[] data = "{\"CmdID\":1}".getBytes("UTF-8");

		// Expected request layout: a 0 byte, the int 3, the AES-encrypted data, the RSA-wrapped
		// session key, then the MD5 of the data followed by the key. The last three parts are each
		// read as a StreamIo byte block.
		ByteArrayInputStream in = new ByteArrayInputStream(body.encrypt(data));
		assertEquals(0, in.read());
		assertEquals(3, new java.io.DataInputStream(in).readInt());
		// The encrypted data comes before the wrapped key in the stream. So it is read first and
		// decrypted only after the key is recovered.
		byte[] encrypted = StreamIo.readBytes(in);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		byte[] key = rsa.doFinal(StreamIo.readBytes(in));
		// The wrapped key must be the session key held in SdkConfig.
		assertArrayEquals(SdkConfig.getInstance().getSessionKey(), key);
		assertArrayEquals(data, CryptoUtils.aesDecrypt(key, encrypted));
		assertArrayEquals(CryptoUtils.md5(concat(data, key)), StreamIo.readBytes(in));

		// A response is a 0 byte, the AES-encrypted body and a signature. decrypt accepts it when
		// the signature is the MD5 of the body followed by the key.
		byte[] answer = "{\"RetCode\":0}".getBytes("UTF-8");
		assertArrayEquals(answer, body.decrypt(response(key, answer, CryptoUtils.md5(concat(answer, key)))));
		// A signature over the body alone, without the key, must be refused with CryptoException
		// code 101.
		try {
			body.decrypt(response(key, answer, CryptoUtils.md5(answer)));
			fail("a body with a wrong signature was accepted");
		} catch (CryptoException expectedFailure) {
			assertEquals(101, expectedFailure.getCode());
		}
	}

	/**
	 * Joins a then b. copyOf pads with zeros that arraycopy then overwrites, for example [1,2] and
	 * [3] give [1,2,3].
	 */
	private static byte[] concat(byte[] a, byte[] b) {
		byte[] c = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * Writes the leading 0 byte and then the body and signature blocks in the order decrypt reads
	 * them.
	 */
	private static byte[] response(byte[] key, byte[] body, byte[] sig) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0);
		StreamIo.writeBytes(CryptoUtils.aesEncrypt(key, body), out);
		StreamIo.writeBytes(sig, out);
		return out.toByteArray();
	}

	@Test
	public void imageLoaderFetchesCachesAndRetries() throws Exception {
		StandInServer images = new StandInServer();
		// The query asks the server for an 8 by 4 image, which is why the width checked below is
		// 8.
		String url = "http://127.0.0.1:" + images.port() + "/image?w=8&h=4";
		final List<String> loaded = new ArrayList<>();
		final List<String> retried = new ArrayList<>();
		// On a retry the callback only records the URL and never calls retryCallback, so a failed
		// load is seen once rather than retried.
		NetworkLoader.NetworkCallback callback = new NetworkLoader.NetworkCallback() {
			@Override
			public void onLoaded(Bitmap bitmap, ImageView imageView, String url) {
				imageView.setImageBitmap(bitmap);
				loaded.add(url);
			}

			@Override
			public void retry(ImageView imageView, String url, RetryCallback retryCallback) {
				retried.add(url);
			}
		};
		ImageView first = new ImageView(app);
		ImageLoader.getInstance().display(first, url, callback);
		// Waits up to 5000 ms for the asynchronous fetch to report.
		assertTrue(HostRunner.idleUntil(() -> !loaded.isEmpty(), 5000));
		assertEquals(8, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());

		// The server is now stopped. Displaying the same URL again must still set a drawable at
		// once, so that bitmap comes from the cache without any network call.
		images.stop();
		ImageView second = new ImageView(app);
		ImageLoader.getInstance().display(second, url, callback);
		assertNotNull(second.getDrawable());

		// A URL never fetched before, with the server down, is expected to reach the retry
		// callback.
		String missing = "http://127.0.0.1:" + images.port() + "/image?w=2&h=2";
		ImageLoader.getInstance().display(new ImageView(app), missing, callback);
		assertTrue(HostRunner.idleUntil(() -> retried.contains(missing), 5000));
	}
}
