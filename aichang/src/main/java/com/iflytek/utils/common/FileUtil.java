package com.iflytek.utils.common;

import java.io.File;

/** File helpers. */
public final class FileUtil {

    private FileUtil() {
    }

    /** Deletes a file, or a directory with all it holds; false when something stayed. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) return true;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        return file.delete();
    }
}
