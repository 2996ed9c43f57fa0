/*
 * Encrypts text with DES in ECB mode with PKCS5 padding under the fixed eight-byte key, then
 * Base64-encodes it; decodeValue undoes both steps, with UTF-8 text on each side.
 */
package com.raldalin.Tools;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The servers' protocol encoding: DES under the key shared with them, carried as Base64 text.
 */
public class CryptDES {
	private static final String KEY = "adconfig";

	public static String encode(String data) throws Exception {
		return Base64.getEncoder().encodeToString(
				cipher(Cipher.ENCRYPT_MODE).doFinal(data.getBytes("UTF-8")));
	}

	public static String decodeValue(String data) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(data)), "UTF-8");
	}

	/**
	 * Builds a fresh Cipher on each call, so no instance is shared between callers.
	 */
	private static Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
		return cipher;
	}
}
