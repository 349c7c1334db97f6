package com.jallatix.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES (CBC) of a text as Base64, for the mobile number sent with a registration.
 */
public class DESClass {

    private static final String KEY = "DES_KEY_PLACEHOLDER";

    public static String encode(String data) {
        try {
            byte[] key = KEY.getBytes("UTF-8");
            DESKeySpec dks = new DESKeySpec(key);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(key, 0, 8);
            cipher.init(Cipher.ENCRYPT_MODE, keyFactory.generateSecret(dks), iv);
            return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
