/*
 * Streams the entries of an asset zip one at a time into a directory, checking where each entry
 * resolves before anything is written for it.
 */
package com.iflytek.utils.zip;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Unpacks zip archives shipped as assets. */
public final class ZipUtils {

    private ZipUtils() {
    }

    /**
     * Unpacks asset assetName into destDir (made if missing). An existing file is replaced only
     * when overwrite is set. Entries that would land outside destDir are refused.
     */
    public static void unzip(Context context, String assetName, String destDir, boolean overwrite) throws IOException {
        File dir = new File(destDir);
        dir.mkdirs();
        // The trailing separator keeps the prefix test exact, so a sibling such as destDirX/file
        // does not pass as inside destDir.
        String root = dir.getCanonicalPath() + File.separator;
        ZipInputStream zip = new ZipInputStream(context.getAssets().open(assetName));
        try {
            byte[] buf = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Canonical paths resolve ".." segments, so an entry named ../a fails here, and
                // the whole unpack stops with an IOException.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A skipped entry is never read; the next getNextEntry call moves past its data.
                if (out.exists() && !overwrite) continue;
                // The archive need not list directory entries before their files, so parent
                // directories are made here as well.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one file.
                    int n;
                    while ((n = zip.read(buf)) > 0) os.write(buf, 0, n);
                } finally {
                    os.close();
                }
            }
        } finally {
            zip.close();
        }
    }
}
