/*
 * Fetches and decodes pictures for image views. loadImage tags the view with its URL and first
 * looks in a shared in-memory cache keyed by URL and size. On a miss, it hands download to a pool
 * of three threads. download reads the whole response, picks a power-of-two sampling from the
 * picture's bounds and decodes it. The result is cached and posted to the main thread, which drops
 * it if the view's tag has changed since.
 */
package com.iflytek.aichang.tv.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from their URLs off the main thread into image views, scaled down to a size and
 * kept in memory. A view reused for another URL before its picture arrives keeps the newer one.
 */
public class ImageLoader {
    private static ImageLoader instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is counted in bitmap bytes through sizeOf rather than in entries, so one large
     * picture can push out many small ones.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * loadingDrawable is shown while loading and failedDrawable when the picture can't be had
     * (null: the view keeps what it shows); maxSize is the largest side wanted, in pixels.
     */
    public void loadImage(final String url, final ImageView imageView, Drawable loadingDrawable, final int maxSize,
                          final Drawable failedDrawable) {
        // The tag is set before any early return so that a load still running for this view's
        // earlier URL fails the check in the main-thread task and is dropped.
        imageView.setTag(url);
        // The same URL asked for at two sizes is cached twice, e.g. "a@200" and "a@400".
        final String key = url + "@" + maxSize;
        Bitmap cached = url == null ? null : cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        if (loadingDrawable != null) {
            imageView.setImageDrawable(loadingDrawable);
        }
        // A null URL, or one not starting with "http", is never fetched; the failed drawable is
        // shown straight away.
        if (url == null || !url.startsWith("http")) {
            if (failedDrawable != null) {
                imageView.setImageDrawable(failedDrawable);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url, maxSize);
                if (bitmap != null) {
                    cache.put(key, bitmap);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This runs on the main thread, so reading the tag here cannot race with
                        // loadImage.
                        if (!url.equals(imageView.getTag())) {
                            return;
                        }
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                        } else if (failedDrawable != null) {
                            imageView.setImageDrawable(failedDrawable);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url, int maxSize) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status but 200, redirects included, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            byte[] data = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = 1;
            // The sample doubles while the halved longest side still reaches maxSize. For 1000x600
            // with maxSize 200: 500≥200 gives 2, 250≥200 gives 4, 125<200 stops, so it decodes at
            // about 250x150. A maxSize of 0 or less keeps full size.
            while (maxSize > 0 && Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
