package com.iflytek.aichang.tv.appreciate;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.controller.Cover.CoverLoader;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.ResourceItem;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.challenge.control.ControlCallback;

import java.io.File;
import java.io.IOException;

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
    static File fetch(String path, final FetchProgress progress, final SongResourcePlayer owner) throws IOException {
        String url = ImageUrls.getFullUrl(path.replace(" ", "%20"));
        String name = url.substring(url.lastIndexOf('/') + 1);
        File file = new File(AppPaths.cacheDir + "resource/", Integer.toHexString(url.hashCode()) + "_" + name);
        if (!file.isFile() || file.length() == 0) {
            CoverLoader.fetchTo(url, file, new CoverLoader.Progress() {
                public boolean onBytes(long done, long total) {
                    progress.onBytes(done, total);
                    return !owner.isReleased();
                }
            });
        }
        return file;
    }
}
