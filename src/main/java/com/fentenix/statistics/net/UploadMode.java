/*
 * Three upload modes, with no fields or behavior of their own.
 */
package com.fentenix.statistics.net;

public enum UploadMode {
	NeverTry,
	Direct,
	ViaProxy
}
