/*
 * Runs one request per instance on a shared pool of daemon threads: with params it POSTs them as
 * multipart/form-data and returns the body as a String decoded by the Content-Type charset, UTF-8
 * by default; with a target it GETs into that file. A status outside 200–299 gives onFailure. Each
 * callback is posted to the main looper and dropped once cancelled, even onStart.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for xUtils 2's HttpHandler: one request running on a background thread. With params
 * it POSTs them as multipart/form-data and hands back the body as a String; with a target file it
 * GETs the URL into that file and hands back the File. The callback runs on the main thread;
 * after cancel nothing more is called back.
 */
public class HttpHandler<T> {
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "xutils-http");
        t.setDaemon(true);
        return t;
    });
    private static final long PROGRESS_INTERVAL_MS = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final RequestParams params;
    private final File target;
    private final RequestCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private long lastProgress;

    public HttpHandler(String url, RequestParams params, File target, RequestCallBack<T> callBack) {
        this.url = url;
        this.params = params;
        this.target = target;
        this.callBack = callBack;
        // The request starts here, on construction; there is no separate start call.
        POOL.execute(this::run);
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null && mayInterruptIfRunning) {
            c.disconnect();
        }
    }

    @SuppressWarnings("unchecked")
    private void run() {
        post(callBack::onStart);
        HttpURLConnection c = null;
        try {
            c = (HttpURLConnection) new URL(url).openConnection();
            connection = c;
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            if (params != null) {
                upload(c);
            }
            int code = c.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new HttpException(code + " " + c.getResponseMessage());
            }
            long total = c.getContentLengthLong();
            T result;
            try (InputStream in = c.getInputStream()) {
                if (target != null) {
                    File parent = target.getAbsoluteFile().getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    try (OutputStream out = new FileOutputStream(target)) {
                        copy(in, out, total);
                    }
                    result = (T) target;
                } else {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    copy(in, out, total);
                    result = (T) new String(out.toByteArray(), charset(c.getContentType()));
                }
            }
            final ResponseInfo<T> info = new ResponseInfo<T>(result);
            post(() -> callBack.onSuccess(info));
        } catch (HttpException e) {
            post(() -> callBack.onFailure(e, e.getMessage()));
        } catch (Exception e) {
            final String msg = String.valueOf(e.getMessage());
            post(() -> callBack.onFailure(new HttpException(e.toString()), msg));
        } finally {
            if (c != null) {
                c.disconnect();
            }
        }
    }

    private void upload(HttpURLConnection c) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        ContentType text = ContentType.create("text/plain", StandardCharsets.UTF_8);
        for (Object[] part : params.parts) {
            if (part[1] instanceof File) {
                builder.addBinaryBody((String) part[0], (File) part[1]);
            } else {
                builder.addTextBody((String) part[0], String.valueOf(part[1]), text);
            }
        }
        HttpEntity entity = builder.build();
        final long total = entity.getContentLength();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", entity.getContentType().getValue());
        if (total >= 0) {
            c.setFixedLengthStreamingMode(total);
        }
        try (OutputStream out = new FilterOutputStream(c.getOutputStream()) {
            long current;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                current += len;
                progress(total, current, true);
            }
        }) {
            entity.writeTo(out);
        }
    }

    private void copy(InputStream in, OutputStream out, long total) throws IOException {
        byte[] buf = new byte[8192];
        long current = 0;
        int n;
        while ((n = in.read(buf)) != -1) {
            if (cancelled) {
                throw new IOException("cancelled");
            }
            out.write(buf, 0, n);
            current += n;
            progress(total, current, false);
        }
    }

    /**
     * Throttles onLoading to a fixed 100 ms that the callback cannot change; a chunk reaching a
     * known total is always reported, but with total -1 the last one may not be.
     */
    private void progress(final long total, final long current, final boolean isUploading) {
        long now = System.currentTimeMillis();
        if (current == total || now - lastProgress >= PROGRESS_INTERVAL_MS) {
            lastProgress = now;
            post(() -> callBack.onLoading(total, current, isUploading));
        }
    }

    private static Charset charset(String contentType) {
        if (contentType != null) {
            for (String p : contentType.split(";")) {
                p = p.trim();
                if (p.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(p.substring(8).replace("\"", ""));
                    } catch (Exception ignored) {
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private void post(final Runnable r) {
        main.post(() -> {
            if (!cancelled) {
                r.run();
            }
        });
    }
}
