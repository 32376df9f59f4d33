package com.iflytek.utils.hash;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** File hashes, in the form the asset "hash" lists them. */
public final class HashUtils {

    private HashUtils() {
    }

    /** MD5 of the file's bytes as 32 lower-case hex digits; IOException when it can't be read. */
    public static String computeHash(File file) throws IOException {
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) md5.update(buf, 0, n);
        } finally {
            in.close();
        }
        StringBuilder hex = new StringBuilder(32);
        for (byte b : md5.digest()) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
