package com.iflytek.aichang.util;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.app.AppContext;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Waits for the singing resources: the scoring engine's files that the asset "hash" lists
 * (name:hash a line), which the app unpacks into AppPaths.configDir at start. While it waits it
 * tells the progress listener the share of files present, in percent, every 200 ms; once all are
 * there it tells the registered callbacks (at once when that is already so).
 */
public class ResourceLoader {

    /** Told once the resources are all there. */
    public interface Callback {
        void onResourceLoaded();
    }

    private static ResourceLoader instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Callback> callbacks = new ArrayList<Callback>();
    private ProgressListener progressListener;
    private boolean checking;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            float percent = percentPresent();
            if (progressListener != null) {
                progressListener.onProgress(percent);
            }
            if (percent >= 100f) {
                checking = false;
                List<Callback> done = new ArrayList<Callback>(callbacks);
                callbacks.clear();
                for (Callback callback : done) {
                    callback.onResourceLoaded();
                }
            } else {
                handler.postDelayed(this, 200);
            }
        }
    };

    public static synchronized ResourceLoader getInstance() {
        if (instance == null) {
            instance = new ResourceLoader();
        }
        return instance;
    }

    public static String formatProgress(float percent) {
        return "Loading " + (int) percent + "%";
    }

    public void start(ProgressListener listener) {
        progressListener = listener;
        startChecking();
    }

    public void register(Callback callback) {
        callbacks.add(callback);
        startChecking();
    }

    /** Stops waiting and forgets the listener and the callbacks. */
    public void release() {
        handler.removeCallbacks(check);
        checking = false;
        progressListener = null;
        callbacks.clear();
    }

    private void startChecking() {
        if (!checking) {
            checking = true;
            handler.post(check);
        }
    }

    /** Share of the listed files present in the config folder; 100 when none are listed. */
    float percentPresent() {
        List<String> names = new ArrayList<String>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(AppContext.getContext().getAssets().open("hash")));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    names.add(line.substring(0, colon));
                }
            }
        } catch (IOException e) {
            return 100f;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        if (names.isEmpty()) {
            return 100f;
        }
        int present = 0;
        for (String name : names) {
            if (new File(AppPaths.configDir, name).isFile()) {
                present++;
            }
        }
        return present * 100f / names.size();
    }
}
