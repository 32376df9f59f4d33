package com.iflytek.challenge.lyrics;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes a downloaded lyrics file into the cache for the parser. The lyrics cipher is not written
 * here (no decoder): the bytes are stored as they come, so only plain lyrics read back as text.
 */
public class LyricsDecryptor {

    public static File decrypt(InputStream in, Context context) throws IOException {
        File out = File.createTempFile("lyrics", ".lrc", context.getCacheDir());
        OutputStream os = new FileOutputStream(out);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
        } finally {
            os.close();
            in.close();
        }
        return out;
    }
}
