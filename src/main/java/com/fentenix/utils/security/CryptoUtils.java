/*
 * Static helpers around the standard Java crypto providers: MD5 digests, RSA/ECB/PKCS1 encryption
 * under an X.509-encoded public key, and AES/ECB/PKCS5 encryption and decryption. Both AES methods
 * build their key through toAesKey, so the same key gives matching results in both directions.
 */
package com.fentenix.utils.security;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {

	public static byte[] md5(byte[] src) throws NoSuchAlgorithmException {
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		return md5.digest(src);
	}

	public static byte[] rsaEncrypt(byte[] pubKey, byte[] src) throws Exception {
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKey);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		PublicKey publicKey = keyFactory.generatePublic(keySpec);
		c.init(Cipher.ENCRYPT_MODE, publicKey);

		return c.doFinal(src);
	}

	/**
	 * Always yields 16 key bytes. A 5-byte key becomes those 5 bytes followed by 11 zeros, while a
	 * 24-byte key is cut to its first 16 bytes, so longer keys never select AES-192 or AES-256.
	 */
	private static SecretKeySpec toAesKey(byte[] key) {
		if (key.length < 16) {
			int len = key.length;
			byte[] tmp = new byte[16];
			for (int i = 0; i < len; i++) {
				tmp[i] = key[i];
			}
			for (int i = len; i < 16; i++) {
				tmp[i] = 0;
			}
			key = tmp;
		}
		return new SecretKeySpec(key, 0, 16, "AES");
	}

	/**
	 * 用AES加密(AES/ECB/PKCS5PADDING)
	 * 
	 * @param key 密钥，不足16字节时补0
	 * @param data byte[]
	 * @throws Exception
	 * @return byte[]
	 */
	public static byte[] aesEncrypt(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, toAesKey(key));
		return cipher.doFinal(data);
	}

	public static byte[] aesDecrypt(byte[] key, byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, toAesKey(key));
		return cipher.doFinal(data);
	}

}
