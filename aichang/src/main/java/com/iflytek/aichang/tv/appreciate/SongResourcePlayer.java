package com.iflytek.aichang.tv.appreciate;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.ResourceItem;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.challenge.control.ControlCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches what listening to an audio cover needs besides the recording itself: the song's
 * (encrypted) lyrics, into the app's cache. load() works on the calling thread; the callback is
 * told on the main thread. A file fetched before is used again.
 */
public class SongResourcePlayer {

    /** Told of the bytes fetched so far and the whole size (-1 when unknown). */
    interface FetchProgress {
        void onBytes(long done, long total);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ControlCallback callback;
    private volatile boolean released;

    public void setCallback(ControlCallback callback) {
        this.callback = callback;
    }

    /** Fetches the lyrics of the cover's song and marks its resource item loaded. */
    public void load(CoverItem coverItem) {
        if (coverItem == null || coverItem.getResourceItem() == null) {
            post(new Runnable() {
                public void run() {
                    callback.onNoNextMusic();
                }
            });
            return;
        }
        final ResourceItem item = coverItem.getResourceItem();
        final String songName = item.resourceEntity.resourcename;
        post(new Runnable() {
            public void run() {
                callback.onLoading(songName);
            }
        });
        try {
            String lyrics = item.resourceEntity.encryptlyricspath;
            if (lyrics != null && lyrics.length() > 0) {
                File file = fetch(lyrics, new FetchProgress() {
                    public void onBytes(final long done, final long total) {
                        post(new Runnable() {
                            public void run() {
                                callback.onProgress(done, songName);
                            }
                        });
                    }
                }, this);
                item.setLocalLyricUri(file.getAbsolutePath());
            }
            item.setLoadComplete(true);
            post(new Runnable() {
                public void run() {
                    callback.onResourceReady();
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                public void run() {
                    callback.onLoadWaitFailure(e.getMessage());
                }
            });
        }
    }

    /** Stops a fetch under way; no callback follows. */
    public void release() {
        released = true;
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!released && callback != null) {
                    r.run();
                }
            }
        });
    }

    boolean isReleased() {
        return released;
    }

    /**
     * The file for the server path (absolute or under the base URL) in the cache folder,
     * fetched unless it is there already; fails when owner is released meanwhile.
     */
    static File fetch(String path, FetchProgress progress, SongResourcePlayer owner) throws IOException {
        String url = ImageUrls.getFullUrl(path.replace(" ", "%20"));
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(AppPaths.cacheDir + "resource/", Integer.toHexString(url.hashCode()) + "_" + name);
        if (file.isFile() && file.length() > 0) {
            return file;
        }
        file.getParentFile().mkdirs();
        File part = new File(file.getPath() + ".part");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[16 * 1024];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (owner.isReleased()) {
                        throw new IOException("released");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    progress.onBytes(done, total);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot keep " + file);
        }
        return file;
    }
}
