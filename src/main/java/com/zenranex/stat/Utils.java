/*
 * A single static helper that hashes text.
 */
package com.zenranex.stat;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	/** The 32-character lowercase hex MD5 of the string's UTF-8 bytes. */
	public static String getMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			// BigInteger(1, …) reads the digest as a positive number, and %032x pads it with
			// leading zeros, so a digest that starts with a zero byte still gives 32 characters.
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
