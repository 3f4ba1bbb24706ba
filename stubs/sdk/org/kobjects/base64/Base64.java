/*
 * Stand-in for kobjects' org.kobjects.base64.Base64 (kobjects can't be had): only the member the
 * app calls, encoding as standard Base64.
 */
package org.kobjects.base64;

/**
 * Base64 encoding of a picture before it is uploaded.
 */
public class Base64 {

	/**
	 * Standard Base64 of the bytes, on one line.
	 */
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
