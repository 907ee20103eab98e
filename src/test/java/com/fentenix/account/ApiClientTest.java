/*
 * Drives the account API against a local pay server. setUp points SdkConfig at that server. call
 * runs one asynchronous ApiClient request and waits up to 5 s for either callback. retCode decodes
 * the RetCode from the success answer's header. The tests cover SMS registration, login, password
 * change, password retrieval and the failure path when the server is down.
 */
package com.fentenix.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fentenix.account.user.auth.client.ApiClient;
import com.fentenix.interfaces.authentactor.LoginBean;
import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.response.QueryChargeListRspponse;
import com.fentenix.utils.SdkConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import standin.HostRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
	private StandInServer server;
	private final ApiClient api = ApiClient.getInstance();

	@Before
	public void setUp() throws Exception {
		server = HostRunner.startStandIns();
		// Set before any request, so every call in a test goes to that test's server.
		SdkConfig.getInstance().setPayServerUrl("http://127.0.0.1:" + server.port() + "/payapi");
	}

	/** Runs one call: {onSuccess answer, onFailure answer}. */
	private static JSONObject[] call(Consumer<ApiClient.JsonCallback> request) {
		// Slot 0 holds the onSuccess answer and slot 1 the onFailure answer; whichever is filled
		// first ends the wait.
		final JSONObject[] answers = new JSONObject[2];
		request.accept(new ApiClient.JsonCallback() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				answers[0] = jsonObject;
			}

			@Override
			public void onFailure(JSONObject jsonObject) {
				answers[1] = jsonObject;
			}
		});
		// A call that answers neither way within 5000 ms fails the test here instead of hanging.
		assertTrue(HostRunner.idleUntil(() -> answers[0] != null || answers[1] != null, 5000));
		return answers;
	}

	private static int retCode(Consumer<ApiClient.JsonCallback> request) {
		JSONObject[] answers = call(request);
		// Requires the transport to succeed. A business error still arrives through onSuccess with
		// a nonzero RetCode, for example 1002 for a wrong SMS code.
		assertNull(answers[1]);
		// The answer is decoded as QueryChargeListRspponse only to read the RetCode from its
		// common header.
		return Response.decodeJson(QueryChargeListRspponse.class, answers[0]).getmHeader().RetCode;
	}

	/**
	 * Runs the three steps in order: send a code, verify it with a null password, then register
	 * with the same code read back from the server.
	 */
	private void register(String name, String password) {
		assertEquals(0, retCode(cb -> api.sendSmsCode(name, cb)));
		String code = server.pay.smsCode(name);
		assertEquals(0, retCode(cb -> api.verifyPhoneSmsCode(new RegisterBean(name, null, code), cb)));
		assertEquals(0, retCode(cb -> api.register(new RegisterBean(name, password, code), cb)));
	}

	@Test
	public void registerThenLogin() {
		assertEquals(0, retCode(cb -> api.sendSmsCode("13800000001", cb)));
		// Prefixing "x" makes a code that cannot equal the real one.
		String wrong = "x" + server.pay.smsCode("13800000001");
		assertEquals(1002, retCode(cb -> api.verifyPhoneSmsCode(new RegisterBean("13800000001", null, wrong), cb)));
		register("13800000001", "pw123");
		assertEquals(0, retCode(cb -> api.login(new LoginBean("13800000001", "pw123"), cb)));
		// A wrong password is expected to give 1003, and registering an existing number with a
		// made-up code 1004.
		assertEquals(1003, retCode(cb -> api.login(new LoginBean("13800000001", "wrong"), cb)));
		assertEquals(1004, retCode(cb -> api.register(new RegisterBean("13800000001", "pw", "000000"), cb)));
	}

	@Test
	public void setPasswordAfterVerifyingTheOldOne() {
		register("13800000002", "pw123");
		assertEquals(0, retCode(cb -> api.login(new LoginBean("13800000002", "pw123"), cb)));
		// verifyPassword takes no account name, so these checks follow the login just above.
		assertNotEquals(0, retCode(cb -> api.verifyPassword("nope", cb)));
		assertEquals(0, retCode(cb -> api.verifyPassword("pw123", cb)));
		assertEquals(0, retCode(cb -> api.setPassword("pw123", "new456", cb)));
		assertEquals(0, retCode(cb -> api.login(new LoginBean("13800000002", "new456"), cb)));
		// After the change, the old password must no longer log in.
		assertNotEquals(0, retCode(cb -> api.login(new LoginBean("13800000002", "pw123"), cb)));
	}

	@Test
	public void retrievePassword() {
		register("13800000003", "pw123");
		// A number that was never registered is expected to get 1005.
		assertEquals(1005, retCode(cb -> api.sendRetrievePasswordSmsCode("13899999999", cb)));
		assertEquals(0, retCode(cb -> api.sendRetrievePasswordSmsCode("13800000003", cb)));
		String code = server.pay.smsCode("13800000003");
		RegisterBean account = new RegisterBean("13800000003", "again789", code);
		assertEquals(0, retCode(cb -> api.verifyRetrievePhoneSmsCode(account, cb)));
		// Retrieval follows the same order as registration: send a code, verify it, then set the
		// new password.
		assertEquals(0, retCode(cb -> api.setRetrievePassword("13800000003", account, cb)));
		assertEquals(0, retCode(cb -> api.login(new LoginBean("13800000003", "again789"), cb)));
	}

	@Test
	public void serverDownAnswersOnFailureWithMsg() throws Exception {
		// The server is started and then stopped, so its port refuses connections. The failure
		// must come through onFailure with a non-empty Msg.
		StandInServer down = new StandInServer();
		down.stop();
		SdkConfig.getInstance().setPayServerUrl("http://127.0.0.1:" + down.port() + "/payapi");
		JSONObject[] answers = call(cb -> api.sendSmsCode("13800000004", cb));
		assertNull(answers[0]);
		assertFalse(answers[1].getString("Msg").isEmpty());
	}
}
