/*
 * Returns bytes as Base64 chars: 3 bytes make 4 chars, and 4 bytes make 8 once padded.
 */
package com.oblavo.babyshow.util;

import java.util.Base64;

/**
 * Standard Base64 (with padding).
 */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return Base64.getEncoder().encodeToString(in).toCharArray();
	}
}
