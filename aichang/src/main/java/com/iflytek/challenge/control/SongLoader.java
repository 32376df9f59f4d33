/*
 * Loads the queue's current song in two steps: a server request asking whether it may be sung,
 * then a download of its media and, when given, its lyrics on the challenge's single background
 * thread. The fields request and download hold whichever step is running so stop() can cancel it,
 * and loaded keeps the last fully downloaded item so asking for the same song again skips both
 * steps. Download results and progress reach the PlaybackListener through post(), on the main
 * thread, and are dropped once stop() has been called. Set the callback before loading, because
 * the server responses call it directly.
 */
package com.iflytek.challenge.control;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongGetUrlResult;
import com.iflytek.aichang.tv.http.request.GetSongUrlRequest;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.ResourceItem;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.challenge.lyrics.LyricsDecryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Future;

/**
 * Loads the queue's current song for singing: asks the server whether it may be sung
 * (tvGetSongInfoById; one to be ordered first goes to {@link PlaybackListener#requestConfig} with its
 * billing text), downloads its media and lyrics into {@link AppPaths#tempDir} and tells the callback
 * when they are there. A song loaded before is not downloaded again.
 */
public class SongLoader {

    /**
     * Text handed to onLoadWaitFailure when the server says nothing usable, the request errors, or
     * the download throws.
     */
    private static final String LOAD_FAILED = "当前歌曲加载失败，请稍后再试";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private PlaybackListener callback;
    private GetSongUrlRequest request;
    private Future<?> download;
    private ResourceItem loaded;
    /**
     * Volatile because stop() and getCurrentSong() write it on the caller's thread while fetch()
     * reads it on the download thread between chunks.
     */
    private volatile boolean stopped = false;

    public void setCallback(PlaybackListener callback) {
        this.callback = callback;
    }

    /** The queue's current song, loading; null (and onNoNextMusic) when the queue has none. */
    public CoverItem getCurrentSong() {
        // A loader used again after stop() must deliver once more, so each new load clears the
        // flag.
        stopped = false;
        SongResourceEntity song = AppDataManager.getInstance().getCurrentSong();
        if (song == null) {
            if (callback != null) {
                callback.onNoNextMusic();
            }
            return null;
        }
        // Reuse needs all three: a complete load, the same resourceno, and the media file still on
        // disk; if the file was deleted from tempDir, the song is requested and downloaded again.
        if (loaded != null && loaded.isLoadComplete() && song.resourceno != null
                && song.resourceno.equals(loaded.resourceEntity.resourceno)
                && new File(loaded.getLocalMP3Uri()).exists()) {
            // Posted rather than called, so the caller gets the CoverItem back before onCoverReady
            // fires; stopped is checked when the task runs, not when it is posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped && callback != null) {
                        callback.onCoverReady();
                    }
                }
            });
            return new CoverItem(loaded);
        }
        // The server's fields are later copied into this new entity built from the queue entry,
        // and the cover is refilled from it.
        ResourceItem item = new ResourceItem(new SongResourceEntity(song));
        CoverItem cover = new CoverItem(item);
        requestSong(item, cover);
        return cover;
    }

    /** The song to sing now that the queue has moved on or the user may sing it: loaded as the current one. */
    public CoverItem getNextSong() {
        return getCurrentSong();
    }

    public void stop() {
        stopped = true;
        if (request != null) {
            // Cancelling both pieces of work lets a later getCurrentSong() start clean;
            // cancel(true) interrupts the download thread, which fetch() notices at its next
            // chunk.
            request.cancelRequest();
            request = null;
        }
        if (download != null) {
            download.cancel(true);
            download = null;
        }
    }

    private void requestSong(final ResourceItem item, final CoverItem cover) {
        request = new GetSongUrlRequest(item.resourceEntity.resourceno, new DefaultResponseDelivery<SongGetUrlResult>(
                new DefaultResponseDelivery.ResponseListener<ResponseEntity<SongGetUrlResult>>() {
                    @Override
                    public void onResponseSuccess(ResponseEntity<SongGetUrlResult> response) {
                        request = null;
                        SongGetUrlResult result = response.Result;
                        // cansing "1" merges any singresource and downloads, "0" asks for the song
                        // to be ordered with its billing text, and anything else, including a null
                        // result, is a failure.
                        if (result != null && "1".equals(result.cansing)) {
                            if (result.singresource != null) {
                                item.resourceEntity.copyAllMember(result.singresource);
                                cover.fillFieldByResource();
                            }
                            startDownload(item);
                        } else if (result != null && "0".equals(result.cansing)) {
                            callback.requestConfig(result.billingdesc);
                        } else {
                            callback.onLoadWaitFailure(LOAD_FAILED);
                        }
                    }

                    @Override
                    public void onResponseFailed(ResponseEntity<SongGetUrlResult> response) {
                        request = null;
                        callback.onLoadWaitFailure(response.Message);
                    }
                }), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                request = null;
                callback.onLoadWaitFailure(LOAD_FAILED);
            }
        });
        request.postRequest();
    }

    private void startDownload(final ResourceItem item) {
        download = ChallengeControl.executor().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    SongResourceEntity song = item.resourceEntity;
                    File dir = new File(AppPaths.tempDir);
                    dir.mkdirs();
                    String path = song.resourcepath;
                    String ext = path.lastIndexOf('.') > path.lastIndexOf('/') ? path.substring(path.lastIndexOf('.')) : "";
                    // Naming by resourceno means loading the same song again overwrites the same
                    // file rather than adding another.
                    File media = new File(dir, "song_" + song.resourceno + ext);
                    fetch(path, media, song.resourcename);
                    item.setLocalMP3Uri(media.getPath());
                    if (song.isVideo()) {
                        // For a video song, the one downloaded file serves as both the audio and
                        // the MV source.
                        item.setLocalMvUri(media.getPath());
                    }
                    if (song.encryptlyricspath != null && song.encryptlyricspath.length() > 0) {
                        File lyrics = new File(dir, "lyric_" + song.resourceno);
                        fetch(song.encryptlyricspath, lyrics, null);
                        item.setLocalLyricUri(lyrics.getPath());
                        // Passing the application context puts the copy in the app's cache
                        // directory; its path becomes the plain lyrics the singing screen reads.
                        File plain = LyricsDecryptor.decrypt(new FileInputStream(lyrics), com.iflytek.app.AppContext.getContext());
                        item.setLocalPlainLyricUri(plain.getPath());
                    }
                    item.setLoadComplete(true);
                    // Only set after every file is in place, so a failed or stopped download never
                    // becomes the reusable item.
                    loaded = item;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCoverReady();
                        }
                    });
                } catch (final Exception e) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onLoadWaitFailure(LOAD_FAILED);
                        }
                    });
                }
            }
        });
    }

    /** Copies the URL's body into the file, telling the callback the percentage done. */
    private void fetch(String url, File target, final String name) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Integer division maps every 2xx code to 2; for example 404 / 100 is 4, so the body
            // is not read.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
            }
            // getContentLength() is -1 when the server sends no length, which turns off progress
            // reports below.
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // Checked after each read, so a stop takes effect within one 8192-byte chunk.
                    if (stopped || Thread.currentThread().isInterrupted()) {
                        throw new IOException("stopped");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // Only the media fetch passes a name; lyrics pass null and report nothing. For
                    // example, 4096 of 8192 bytes gives 4096 * 100 / 8192 = 50.
                    if (name != null && total > 0) {
                        final long percent = done * 100 / total;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgressUpdate(percent, name);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            conn.disconnect();
        }
    }

    /**
     * The stopped and null checks run on the main thread when the task is about to run, so work
     * posted just before stop() is still dropped.
     */
    private void post(final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped && callback != null) {
                    task.run();
                }
            }
        });
    }
}
