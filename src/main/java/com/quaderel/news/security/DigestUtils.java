package com.quaderel.news.security;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of request signatures.
 */
public class DigestUtils {

    /** The MD5 of the bytes as 32 lower-case hex digits. */
    public static String digest(byte[] data) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
