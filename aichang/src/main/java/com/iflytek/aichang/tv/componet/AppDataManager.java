package com.iflytek.aichang.tv.componet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.app.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observable;

/**
 * The ordered songs: a queue whose head is the song to sing now, the history of ordered songs
 * (resource ids, newest first, kept between starts) and the screens' state. Every change to the
 * queue is reported to the observers.
 */
public class AppDataManager extends Observable {

    private static final AppDataManager instance = new AppDataManager();

    /** Songs ordered so far, by resource id. */
    public final History history = new History();

    private final List<SongEntity> queue = new ArrayList<>();
    private boolean idle = true;
    private boolean pageActive;
    private boolean playBackActive;
    private boolean resultPageShowing;

    private AppDataManager() {
    }

    public static AppDataManager getInstance() {
        return instance;
    }

    public synchronized void init() {
        idle = true;
        history.load();
    }

    public synchronized void release() {
        queue.clear();
        idle = true;
        deleteObservers();
    }

    /** The song to sing now, or null when nothing is ordered. */
    public synchronized SongResourceEntity getCurrentSong() {
        return queue.isEmpty() ? null : queue.get(0);
    }

    /** The ordered songs, the current one first (a copy). */
    public synchronized List<SongEntity> getSongList() {
        return new ArrayList<>(queue);
    }

    /** The song goes next: first while nothing is sung, else right after the current song. */
    public void moveToTop(SongEntity song) {
        synchronized (this) {
            int top = idle ? 0 : 1;
            int at = queue.indexOf(song);
            if (at < top) return;
            queue.add(top, queue.remove(at));
        }
        changed(song);
    }

    public void removeSong(SongEntity song) {
        synchronized (this) {
            if (!queue.remove(song)) return;
        }
        changed(song);
    }

    /** A song chosen in the song picker: queued at the end and kept in the history. */
    public void orderSong(SongEntity song) {
        history.add(song.resourceno);
        addSong(song);
    }

    public void addSong(SongEntity song) {
        synchronized (this) {
            queue.add(song);
        }
        notifySongAdded(song);
    }

    /** A song to sing right away ("sing this too"): put first and kept in the history. */
    public void recordSong(SongEntity song) {
        synchronized (this) {
            queue.add(0, song);
        }
        history.add(song.resourceno);
        changed(song);
    }

    public void notifySongAdded(SongEntity song) {
        changed(song);
    }

    /** The current song is done (sung, skipped or left): the next one becomes current. */
    public void playNext() {
        synchronized (this) {
            if (!queue.isEmpty()) queue.remove(0);
        }
        changed(null);
    }

    public void reset() {
        stopSinging();
        playNext();
    }

    public void onResultFinished() {
        playNext();
    }

    public void onResultBack() {
        playNext();
    }

    public synchronized void stopSinging() {
        idle = true;
    }

    public void notifyIdle() {
        changed(null);
    }

    /** Random order for the songs after the current one; the current song stays first. */
    public void shuffle() {
        synchronized (this) {
            if (queue.size() > 2) Collections.shuffle(queue.subList(1, queue.size()));
        }
        changed(null);
    }

    public synchronized void setIdle(boolean idle) {
        this.idle = idle;
    }

    public synchronized void setPageActive(boolean active) {
        pageActive = active;
    }

    public synchronized void setPlayBackActive(boolean active) {
        playBackActive = active;
    }

    public synchronized void setResultPageShowing(boolean showing) {
        resultPageShowing = showing;
    }

    private void changed(Object what) {
        setChanged();
        notifyObservers(what);
    }

    /** Resource ids of the ordered songs, newest first, each once, at most MAX_SIZE. */
    public static class History {
        private static final int MAX_SIZE = 50;
        private static final String PREFS = "song_history";
        private static final String KEY = "ids";

        private final List<String> ids = new ArrayList<>();

        public synchronized List<String> getList() {
            return new ArrayList<>(ids);
        }

        synchronized void add(String id) {
            if (TextUtils.isEmpty(id)) return;
            ids.remove(id);
            ids.add(0, id);
            while (ids.size() > MAX_SIZE) ids.remove(ids.size() - 1);
            SharedPreferences prefs = prefs();
            if (prefs != null) prefs.edit().putString(KEY, TextUtils.join(",", ids)).apply();
        }

        synchronized void load() {
            ids.clear();
            SharedPreferences prefs = prefs();
            String saved = prefs == null ? "" : prefs.getString(KEY, "");
            if (!TextUtils.isEmpty(saved)) ids.addAll(Arrays.asList(saved.split(",")));
        }

        private static SharedPreferences prefs() {
            Context context = BaseApplication.globalContext();
            return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }
}
