/*
 * Computes the MD5 digest of a string's UTF-8 bytes as 32 lowercase hex digits, two per byte. "b &
 * 0xff" stops negative bytes from printing sign-extended. A missing MD5 algorithm is rethrown as
 * an unchecked IllegalStateException.
 */
package com.brarerio.system.beans;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要，返回小写十六进制
 */
public class MD5Class {

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
