package com.pelrivio.util.encode;

/**
 * Base64 with the standard alphabet, as SecretUtils sends and stores its cipher text.
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return java.util.Base64.getDecoder().decode(text);
	}
}
