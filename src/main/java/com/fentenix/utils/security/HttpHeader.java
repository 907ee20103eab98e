/*
 * Holds one header name and value, fixed at construction.
 */
package com.fentenix.utils.security;

public class HttpHeader {
	private final String name;
	private final String value;

	public HttpHeader(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
