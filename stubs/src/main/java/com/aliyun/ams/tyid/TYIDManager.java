package com.aliyun.ams.tyid;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the TV account (TYID) client. No account service runs here: nobody is logged in,
 * and every request answers, on the given handler or else a background thread, with a result
 * whose getResult throws TYIDException.
 */
public class TYIDManager {
    /** The login state while nobody is logged in (200 means logged in). */
    private static final int NOT_LOGGED_IN = -1;
    private static final String NO_SERVICE = "account service not available";
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "tyid");
        t.setDaemon(true);
        return t;
    });

    private TYIDManager() {
    }

    public static TYIDManager get(Context context) throws TYIDException {
        return new TYIDManager();
    }

    public int yunosGetLoginState() {
        return NOT_LOGGED_IN;
    }

    public String yunosGetLoginId() {
        return null;
    }

    /** Asks for a log-in QR code (Bundle: success, url, t, at). */
    public void yunosGetQrCode(TYIDManagerCallback<Bundle> callback, Handler handler) {
        fail(callback, handler);
    }

    /** Asks for the state of the QR code t/at (Bundle: code, token). */
    public void yunosGetQrCodeToken(long t, String at, TYIDManagerCallback<Bundle> callback, Handler handler) {
        fail(callback, handler);
    }

    /** Logs in with the token of a scanned QR code (Bundle: code). */
    public void yunosLoginByBarCode(String token, TYIDManagerCallback<Bundle> callback, Handler handler) {
        fail(callback, handler);
    }

    private static void fail(final TYIDManagerCallback<Bundle> callback, Handler handler) {
        final TYIDManagerFuture<Bundle> future = () -> {
            throw new TYIDException(NO_SERVICE);
        };
        Runnable r = () -> callback.run(future);
        if (handler != null) {
            handler.post(r);
        } else {
            WORKER.execute(r);
        }
    }
}
