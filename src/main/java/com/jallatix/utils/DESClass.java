package com.jallatix.utils;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES encoding of a value that the registration protocol sends (the mobile number of
 * sendjoinvalidatecode.htm): DES/ECB/PKCS5Padding with the protocol key, as hex digits.
 */
public class DESClass {
	private static final String KEY = "DES_KEY_PLACEHOLDER";

	public static String encode(String text) throws Exception {
		DESKeySpec keySpec = new DESKeySpec(KEY.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		byte[] bytes = cipher.doFinal(text.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
