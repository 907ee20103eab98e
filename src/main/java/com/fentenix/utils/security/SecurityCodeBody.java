/*
 * Seals request bodies and opens response bodies for a secured HTTP exchange, using one symmetric
 * key fetched from KeyUtil when the instance is built. encrypt emits a zero status byte, the
 * protocol version, the AES-encrypted body, that key RSA-encrypted under the given public key, and
 * an MD5 of body plus key. decrypt reads a status byte, an encrypted body and a signature, with no
 * key block, and recomputes the MD5 over the decrypted body to check it. Failures surface as
 * CryptoException.
 */
package com.fentenix.utils.security;

import com.fentenix.log.LogUtils2;
import com.fentenix.utils.SdkConfig;
import com.fentenix.utils.KeyUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SecurityCodeBody {

	private HttpHeader header = new HttpHeader("X-FENTENIX-Shttp", "Y");
	int protocolVersion;

	byte[] publicKey;
	byte[] key;

	public SecurityCodeBody(int version, byte[] publicKey) {
		this.protocolVersion = version;
		this.publicKey = publicKey;
		this.key = KeyUtil.getKey(SdkConfig.getInstance());
	}

	/**
	 * Returns b itself when a is null, otherwise a new array holding a then b; b must be non-null.
	 */
	static byte[] concat(byte[] a, byte[] b) {
		if (a != null) {

			int aLen = a.length;
			byte[] joined = Arrays.copyOf(a, aLen + b.length);
			System.arraycopy(b, 0, joined, aLen, b.length);
			return joined;
		} else {
			return b;
		}
	}

	/**
	 * 输出格式: 状态字节, 协议版本, AES加密的数据, RSA加密的AES密钥, MD5签名
	 */
	public byte[] encrypt(byte[] data) throws CryptoException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream(1024 * 4);
		try {
			bout.write(0);// header
			StreamIo.writeInt(protocolVersion, bout);
			byte[] sig = CryptoUtils.md5(concat(data, key));

			byte[] encryptedBody = CryptoUtils.aesEncrypt(key, data);
			byte[] encryptedKey = CryptoUtils.rsaEncrypt(publicKey, key);
			StreamIo.writeBytes(encryptedBody, bout);
			StreamIo.writeBytes(encryptedKey, bout);
			StreamIo.writeBytes(sig, bout);
		} catch (Exception e) {
			throw new CryptoException(100, "加密请求数据时出错", e);
		}
		return bout.toByteArray();
	}

	public byte[] decrypt(byte[] data) {

		ByteArrayInputStream bin = new ByteArrayInputStream(data);
		// read() gives -1 on an empty array, so empty input fails here with state -1 rather than
		// reaching the parsing steps.
		int state = bin.read();
		if (state != 0) {
			LogUtils2.e("Exception @ SecurityCodeBody code: " + state);
			throw new CryptoException(state);
		}
		byte[] encrypted;
		byte[] sig;
		try {
			encrypted = StreamIo.readBytes(bin);
			sig = StreamIo.readBytes(bin);
		} catch (IOException e) {
			throw new CryptoException(101, "解析响应数据时出错(1)", e);
		}
		byte[] body;
		try {
			body = CryptoUtils.aesDecrypt(key, encrypted);
		} catch (Exception e) {
			throw new CryptoException(101, "解析响应数据时出错(2)", e);
		}
		byte[] bodySig;
		try {
			bodySig = CryptoUtils.md5(concat(body, key));
		} catch (Exception e) {
			throw new CryptoException(101, "解析响应数据时出错(3),做MD5签名失败", e);
		}

		if (!Arrays.equals(sig, bodySig)) {// 签名错误
			throw new CryptoException(101, "解析响应数据时出错(4),签名不一致");
		}
		return body;
	}
}
