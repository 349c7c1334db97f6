/*
 * Digests the UTF-8 bytes with MessageDigest and writes each of the 16 bytes as two hex digits, or
 * returns "" on failure.
 */
package com.jallatix.utils;

import java.security.MessageDigest;

/**
 * MD5 of a text (UTF-8) as 32 upper-case hex digits.
 */
public class Md5 {

    public static String md5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff reads the byte as unsigned, so -1 prints "FF".
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
