package tv.pelbevex.migu.playback.proxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies a media URL into a file under dir on its own thread, so that it can be played from the
 * file. At most maxFiles files are kept; the oldest go first.
 */
public class MediaCache {

    public interface MediaCacheListener {
        void onCached(String localPath);
    }

    private final File dir;
    private final int bufferSize;
    private final int maxFiles;
    private final Map<String, Thread> copying = new HashMap<String, Thread>();

    public MediaCache(String dir, int bufferSize, int maxFiles) {
        this.dir = new File(dir);
        this.bufferSize = bufferSize;
        this.maxFiles = maxFiles;
    }

    /** Starts copying url to the file for key; with replace, a file already there is copied anew. */
    public void startCaching(final String key, final String url, boolean replace) throws IOException {
        final File file = new File(dir, key);
        if (file.exists() && !replace) {
            return;
        }
        trim();
        Thread thread = new Thread("MediaCache-" + key) {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    OutputStream out;
                    try {
                        out = new FileOutputStream(file);
                    } catch (IOException e) {
                        in.close();
                        throw e;
                    }
                    try {
                        byte[] buf = new byte[bufferSize];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                } catch (IOException e) {
                    file.delete();
                }
            }
        };
        synchronized (copying) {
            copying.put(key, thread);
        }
        thread.start();
    }

    /** Hands the file's path to the listener once the copy for key is complete; nothing if it failed. */
    public void getCachedPath(final String key, final MediaCacheListener listener) {
        final Thread thread;
        synchronized (copying) {
            thread = copying.get(key);
        }
        new Thread("MediaCache-wait-" + key) {
            @Override
            public void run() {
                try {
                    if (thread != null) {
                        thread.join();
                    }
                } catch (InterruptedException e) {
                    return;
                }
                File file = new File(dir, key);
                if (file.exists()) {
                    listener.onCached(file.getAbsolutePath());
                }
            }
        }.start();
    }

    private void trim() {
        File[] files = dir.listFiles();
        if (files == null || files.length < maxFiles) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i <= files.length - maxFiles; i++) {
            files[i].delete();
        }
    }
}
