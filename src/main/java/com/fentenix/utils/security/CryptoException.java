/*
 * Unchecked exception carrying an integer code; the code-only constructor uses "code N" as its
 * message, for example "code 3".
 */
package com.fentenix.utils.security;

public class CryptoException extends RuntimeException {
	private final int code;

	public CryptoException(int code) {
		this(code, "code " + code);
	}

	public CryptoException(int code, String message) {
		super(message);
		this.code = code;
	}

	public CryptoException(int code, String message, Throwable cause) {
		super(message, cause);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
