package com.iflytek.aichang.tv.appreciate;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.ResourceItem;
import com.iflytek.challenge.control.PlaybackListener;

import java.io.File;
import java.io.IOException;

/**
 * Fetches, on a thread of its own, what watching an MV cover needs: the song's video
 * (loadResource) or its (encrypted) lyrics (loadLyrics), into the app's cache, and tells the
 * listener on the main thread: progress in percent, ready, or failure.
 */
public class AppreciateHelper {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlaybackListener listener;
    private final SongResourcePlayer owner = new SongResourcePlayer();

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /** Fetches the song's video and sets it as the item's local MV. */
    public void loadResource(final CoverItem coverItem) {
        load(coverItem, true);
    }

    /** Fetches the song's lyrics and sets them as the item's local lyrics. */
    public void loadLyrics(final CoverItem coverItem) {
        load(coverItem, false);
    }

    private void load(final CoverItem coverItem, final boolean video) {
        if (coverItem == null || coverItem.getResourceItem() == null) {
            post(new Runnable() {
                public void run() {
                    listener.onNoNextMusic();
                }
            });
            return;
        }
        final ResourceItem item = coverItem.getResourceItem();
        final String path = video ? item.resourceEntity.resourcepath : item.resourceEntity.encryptlyricspath;
        new Thread("appreciate-load") {
            @Override
            public void run() {
                try {
                    if (path != null && path.length() > 0) {
                        File file = SongResourcePlayer.fetch(path, new SongResourcePlayer.FetchProgress() {
                            long shown = -1;

                            public void onBytes(long done, long total) {
                                final long percent = total > 0 ? done * 100 / total : 0;
                                if (percent == shown) {
                                    return;
                                }
                                shown = percent;
                                post(new Runnable() {
                                    public void run() {
                                        listener.onProgressUpdate(percent, "");
                                    }
                                });
                            }
                        }, owner);
                        if (video) {
                            item.setLocalMvUri(file.getAbsolutePath());
                        } else {
                            item.setLocalLyricUri(file.getAbsolutePath());
                        }
                    }
                    item.setLoadComplete(true);
                    post(new Runnable() {
                        public void run() {
                            listener.onCoverReady();
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        public void run() {
                            listener.onLoadWaitFailure(e.getMessage());
                        }
                    });
                }
            }
        }.start();
    }

    /** Stops a fetch under way; no callback follows. */
    public void release() {
        owner.release();
    }

    private void post(final Runnable r) {
        mainHandler.post(new Runnable() {
            public void run() {
                if (!owner.isReleased() && listener != null) {
                    r.run();
                }
            }
        });
    }
}
