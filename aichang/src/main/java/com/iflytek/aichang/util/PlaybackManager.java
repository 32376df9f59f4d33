package com.iflytek.aichang.util;

import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.aichang.tv.common.AppPaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Watches a folder of slide-show pictures and tells its listeners, on the main thread, of each
 * file that appears in it or leaves it. The shared instance watches the pictures shown while a
 * song is sung or listened to (getImageDirectory()).
 */
public class PlaybackManager {
    private static PlaybackManager instance;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String directory;
    private final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
    private FileObserver observer;

    PlaybackManager(String directory) {
        this.directory = directory;
    }

    public static synchronized PlaybackManager getInstance() {
        if (instance == null) {
            instance = new PlaybackManager(getImageDirectory());
        }
        return instance;
    }

    /** The folder of the shared slide-show pictures. */
    public static String getImageDirectory() {
        return AppPaths.cacheDir + "slides/";
    }

    public synchronized void addListener(PlaybackListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    /** Starts watching (the folder is made if missing); a second start does nothing. */
    public synchronized void start() {
        if (observer != null) {
            return;
        }
        new File(directory).mkdirs();
        observer = new FileObserver(directory,
                FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.DELETE | FileObserver.MOVED_FROM) {
            @Override
            public void onEvent(int event, String name) {
                if (name != null && !name.endsWith(".part")) {
                    boolean added = (event & (FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO)) != 0;
                    tell(new File(directory, name).getAbsolutePath(), added);
                }
            }
        };
        observer.startWatching();
    }

    public synchronized void stop() {
        if (observer != null) {
            observer.stopWatching();
            observer = null;
        }
    }

    /** Tells every listener, on the main thread, that the picture was added or removed. */
    void tell(final String path, final boolean added) {
        final List<PlaybackListener> targets;
        synchronized (this) {
            targets = new ArrayList<PlaybackListener>(listeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (PlaybackListener listener : targets) {
                    if (added) {
                        listener.onImageAdded(path);
                    } else {
                        listener.onImageRemoved(path);
                    }
                }
            }
        });
    }
}
