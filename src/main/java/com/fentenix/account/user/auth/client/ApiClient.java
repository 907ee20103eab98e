/*
 * Sends account requests (register, SMS codes, login and password changes) through the shared
 * HttpReqTask and reports each reply to a caller-supplied JsonCallback. Each public method hands
 * off to a private method that builds the matching request object and passes it to HttpReqTask
 * along with a small listener class. That listener forwards a non-null result JSON to onSuccess or
 * onFailure. Login alone changes its input first, replacing the bean's password with its
 * AesKeyCryptor encoding.
 */
package com.fentenix.account.user.auth.client;

import android.text.TextUtils;

import com.fentenix.interfaces.Cryptor.AesKeyCryptor;
import com.fentenix.interfaces.authentactor.LoginBean;
import com.fentenix.interfaces.bean.RegisterBean;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.protocol.request.LoginReq;
import com.fentenix.interfaces.network.protocol.request.ModifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.RegisterReq;
import com.fentenix.interfaces.network.protocol.request.SendSmsCodeReq;
import com.fentenix.interfaces.network.protocol.request.SetPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPasswordReq;
import com.fentenix.interfaces.network.protocol.request.VerifyPhoneSmsCodeReq;

import org.json.JSONObject;

public class ApiClient {
	private static final String TAG = ApiClient.class.getSimpleName();

	/**
	 * Receives the raw reply; the listeners call onSuccess from a completed request and onFailure
	 * from an error, and never with null.
	 */
	public interface JsonCallback {
		public void onSuccess(JSONObject jsonObject);

		public void onFailure(JSONObject jsonObject);
	}

	private static ApiClient instance = null;

	private ApiClient() {
	}

	/**
	 * Synchronized lazy creation; every call takes the class lock.
	 */
	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			instance = new ApiClient();
		}
		return instance;
	}

	/**
	 * 发起注册请求
	 * 
	 * @param rb
	 *            注册Bean
	 * @param listener
	 *            listener
	 */
	public void register(RegisterBean rb, JsonCallback listener) {
		registerRequest(rb, listener);
	}

	private void registerRequest(RegisterBean rb, JsonCallback callback) {
		// With a null callback no register request is sent at all, unlike the other calls here,
		// which always send.
		if (callback != null) {
			RegisterReq req = new RegisterReq(rb);
			HttpReqTask.getInstance().userRegister(req,
					new RegisterListener(this, callback));
		}
	}

	/**
	 * 发送验证短信
	 * 
	 * @param loginName
	 *            loginName
	 * @param callback
	 *            listener
	 */
	public void sendSmsCode(String loginName, JsonCallback callback) {
		sendSmsCodeRequest(loginName, callback);
	}

	private void sendSmsCodeRequest(String loginName, JsonCallback listener) {
		SendSmsCodeReq req = new SendSmsCodeReq(loginName);
		HttpReqTask.getInstance().sendSmsCode(req,
				new SendSmsCodeListener(this, listener));
	}

	/**
	 * 找回密码接口
	 * 
	 * @param loginName
	 *            loginName
	 * @param listener
	 *            listener
	 */
	public void sendRetrievePasswordSmsCode(String loginName,
			JsonCallback listener) {
		sendRetrievePasswordSmsCodeRequest(loginName, listener);
	}

	private void sendRetrievePasswordSmsCodeRequest(String loginName,
			JsonCallback listener) {
		// Builds the same request type as sendSmsCode; only the HttpReqTask endpoint and the
		// listener class differ.
		SendSmsCodeReq req = new SendSmsCodeReq(loginName);
		HttpReqTask.getInstance().sendRetrievePasswordSmsCode(req,
				new SendRetrievePasswordSmsCodeListener(this, listener));
	}

	/**
	 * 验证手机短信验证码
	 * 
	 * @param bean
	 *            RegisterBean
	 * @param listener
	 *            listener
	 */
	public void verifyPhoneSmsCode(RegisterBean bean, JsonCallback listener) {
		verifyPhoneSmsCodeRequest(bean, listener);
	}

	/**
	 * 验证手机短信验证码
	 * 
	 * @param account
	 *            account Bean
	 * @param listener
	 *            listener
	 */
	public void verifyRetrievePhoneSmsCode(RegisterBean account,
			JsonCallback listener) {
		verifyRetrievePhoneSmsCodeRequest(account, listener);
	}

	private void verifyRetrievePhoneSmsCodeRequest(RegisterBean account,
			JsonCallback listener) {
		// Shares VerifyPhoneSmsCodeReq with verifyPhoneSmsCodeRequest but sends it through the
		// retrieve-password endpoint.
		VerifyPhoneSmsCodeReq req = new VerifyPhoneSmsCodeReq(account);
		HttpReqTask.getInstance().verifyPhoneSmsCodeRetrievePassword(req,
				new VerifyRetrievePhoneSmsCodeListener(this, listener));
	}

	private void verifyPhoneSmsCodeRequest(RegisterBean rb, JsonCallback listener) {
		VerifyPhoneSmsCodeReq req = new VerifyPhoneSmsCodeReq(rb);
		HttpReqTask.getInstance().verifyPhoneSmsCode(req,
				new VerifyPhoneSmsCodeListener(this, listener));
	}

	/**
	 * 发起登陆请求
	 * 
	 * @param bean
	 *            bean
	 * @param listener
	 *            listener
	 */
	public void login(LoginBean bean, JsonCallback listener) {
		loginRequest(bean, listener);
	}

	private void loginRequest(LoginBean bean, final JsonCallback listener) {
		// An empty or null password is sent unchanged and skips encoding.
		if (!TextUtils.isEmpty(bean.getPwd())) {
			String encodedPwd = AesKeyCryptor.encodePwd(bean.getPwd());
			// If encoding yields an empty string the plain password stays in the bean; otherwise
			// the caller's bean is overwritten, so getPwd afterwards returns the encoded form.
			if (!TextUtils.isEmpty(encodedPwd)) {
				bean.setPwd(encodedPwd);
			}
		}
		LoginReq req = new LoginReq(bean);
		HttpReqTask.getInstance().userAuth(req, new LoginListener(this, listener));
	}

	/**
	 * 设置新密码
	 * 
	 * @param userName
	 *            userName
	 * @param account
	 *            account
	 * @param listener
	 *            listener
	 */
	public void setRetrievePassword(String userName, RegisterBean account,
			JsonCallback listener) {
		setRetrievePasswordRequest(userName, account, listener);
	}

	private void setRetrievePasswordRequest(String userName,
			RegisterBean account, JsonCallback listener) {
		// The user name and the bean go into one request for the retrieve-password flow's
		// set-password endpoint.
		ModifyPasswordReq req = new ModifyPasswordReq(userName, account);
		HttpReqTask.getInstance().setPasswordRetrievePassword(req,
				new SetRetrievePasswordListener(this, listener));
	}

	/**
	 * 设置密码
	 * 
	 * @param oldpwd
	 *            oldpwd
	 * @param password
	 *            password
	 * @param listener
	 *            listener
	 */
	public void setPassword(String oldpwd, String password, JsonCallback listener) {
		setPasswordRequest(oldpwd, password, listener);
	}

	private void setPasswordRequest(String oldpwd, String password,
			JsonCallback listener) {
		// Old and new passwords are passed as given, without the AesKeyCryptor step that login
		// applies.
		SetPasswordReq req = new SetPasswordReq(oldpwd, password);
		HttpReqTask.getInstance().setPassword(req,
				new SetPasswordListener(this, listener));
	}

	/**
	 * 发起验证用户名和密码是否一致
	 * 
	 * @param oldPassword
	 *            oldPassword
	 * @param listener
	 *            listener
	 */
	public void verifyPassword(String oldPassword, JsonCallback listener) {
		verifyPasswordRequest(oldPassword, listener);
	}

	private void verifyPasswordRequest(String oldPassword, JsonCallback listener) {
		VerifyPasswordReq req = new VerifyPasswordReq(oldPassword);
		HttpReqTask.getInstance().verifyPassword(req,
				new VerifyPasswordListener(this, listener));
	}
}
