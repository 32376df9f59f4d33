package com.iflytek.aichang.tv.controller.Cover;

import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.util.ImageUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Fetches a cover's recording (its coverpath, absolute or under the base URL) to the cover's
 * local path (with ".aac" added when it lacks it), on a thread of its own, telling the listener
 * on that thread. fetchTo is the app's one way of fetching a file from the server.
 */
public class CoverLoader {

    /** Told of the bytes fetched so far and the whole size (-1 unknown); false stops the fetch. */
    public interface Progress {
        boolean onBytes(long done, long total);
    }

    private CoverDownloadListener listener;
    private final AtomicInteger cancels = new AtomicInteger();

    public void setListener(CoverDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final CoverEntity cover) {
        final int round = cancels.get();
        new Thread("cover-download") {
            @Override
            public void run() {
                String url = ImageUrls.getFullUrl(cover.coverpath.replace(" ", "%20"));
                String path = cover.mCoverLocalPath.endsWith(".aac") ? cover.mCoverLocalPath : cover.mCoverLocalPath + ".aac";
                listener.onDownloadStart(cover);
                try {
                    fetchTo(url, new File(path), new Progress() {
                        int shown = -1;

                        public boolean onBytes(long done, long total) {
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != shown && cancels.get() == round) {
                                shown = percent;
                                listener.onDownloadProgress(cover, percent);
                            }
                            return cancels.get() == round;
                        }
                    });
                    if (cancels.get() == round) {
                        listener.onDownloadComplete(cover);
                    }
                } catch (IOException e) {
                    if (cancels.get() == round) {
                        listener.onDownloadFail(cover, url, false);
                    }
                }
            }
        }.start();
    }

    /** Stops a fetch under way; the listener hears nothing more. */
    public void cancel() {
        cancels.incrementAndGet();
    }

    /**
     * Fetches url into target, written aside first so the target appears whole; fails on an
     * answer other than 2xx, and when progress says stop.
     */
    public static void fetchTo(String url, File target, Progress progress) throws IOException {
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        File part = new File(target.getPath() + ".part");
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
                    out.write(buffer, 0, n);
                    done += n;
                    if (!progress.onBytes(done, total)) {
                        throw new IOException("stopped");
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        if (!part.renameTo(target)) {
            part.delete();
            throw new IOException("cannot write " + target);
        }
    }
}
