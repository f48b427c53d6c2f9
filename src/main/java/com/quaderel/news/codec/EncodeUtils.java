package com.quaderel.news.codec;

/**
 * Text forms of bytes that are safe in names and addresses.
 */
public class EncodeUtils {

    /**
     * Lowercase hex of the bytes.
     */
    public static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
