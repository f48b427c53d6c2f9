/*
 * Computes a file's MD5 by streaming it through a MessageDigest in 8 KB chunks and writing the
 * 16-byte digest as 32 lower-case hex characters.
 */
package com.quaderel.news.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileMd5Util {
    /** The file's MD5 as lower-case hex; "" when it can't be read. */
    public static String getFileMd5(File file) {
        if (file == null || !file.isFile()) return "";
        // try-with-resources closes the stream on both the normal path and the exception path.
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) digest.update(buffer, 0, n);
            StringBuilder sb = new StringBuilder();
            // Masking with 0xff makes negative bytes print as two digits: (byte) -1 gives "ff",
            // not a sign-extended value.
            for (byte b : digest.digest()) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            // A read or digest failure returns the same "" as a missing file, so callers can't
            // tell the two apart.
            return "";
        }
    }
}
