package com.iflytek.aichang.tv.componet;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.model.PlaySong;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.app.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;

/**
 * The app's song data: the ordered songs (PlayQueueManager's queue, whose head is the song to sing
 * now), the history of ordered songs (resource ids, newest first, kept between starts) and the
 * screens' state. Every change of the queue is reported to the observers and sent to the phones.
 */
public class AppDataManager extends Observable {

    private static final AppDataManager instance = new AppDataManager();

    /** Songs ordered so far, by resource id. */
    public final History history = new History();

    private boolean idle = true;
    private boolean pageActive;
    private boolean playBackActive;
    private boolean resultPageShowing;

    private AppDataManager() {
    }

    public static AppDataManager getInstance() {
        return instance;
    }

    private static PlaySong queue() {
        return PlayQueueManager.getInstance().getPlaySong();
    }

    public synchronized void init() {
        idle = true;
        history.load();
    }

    public void release() {
        synchronized (queue()) {
            queue().clear();
        }
        synchronized (this) {
            idle = true;
        }
        deleteObservers();
    }

    /** The song to sing now, or null when nothing is ordered. */
    public SongResourceEntity getCurrentSong() {
        PlaySong queue = queue();
        synchronized (queue) {
            return queue.getResIds().isEmpty() ? null : queue.getItem(queue.getResId(0));
        }
    }

    /** The ordered songs, the current one first (a copy). */
    public List<SongEntity> getSongList() {
        PlaySong queue = queue();
        synchronized (queue) {
            List<SongEntity> songs = new ArrayList<>();
            for (Integer id : queue.getResIds()) songs.add(queue.getItem(id));
            return songs;
        }
    }

    /** A song chosen in the song picker: queued at the end, kept in the history. */
    public void orderSong(SongEntity song) {
        PlayQueueManager.getInstance().addSong(song);
        addSong(song);
    }

    /** A song was queued: kept in the history and reported. */
    public void addSong(SongEntity song) {
        history.add(song.resourceno);
        notifySongAdded(song);
    }

    /** A song was put first to be sung now ("sing this too"): kept in the history and reported. */
    public void recordSong(SongEntity song) {
        history.add(song.resourceno);
        changed(song);
    }

    public void notifySongAdded(SongEntity song) {
        changed(song);
    }

    /** The song goes first. */
    public void moveToTop(SongEntity song) {
        PlaySong queue = queue();
        synchronized (queue) {
            Integer id = queue.getResInteger(song);
            if (id == null) return;
            // While a song is sung it stays first: the moved one comes right after it.
            boolean busy;
            synchronized (this) {
                busy = !idle;
            }
            boolean singing = busy && !queue.getResIds().isEmpty();
            if (singing && id.equals(queue.getResId(0))) return;
            queue.moveResId(id, singing && queue.getResIds().size() > 1 ? queue.getResId(1) : -1);
        }
        changed(song);
    }

    public void removeSong(SongEntity song) {
        PlaySong queue = queue();
        synchronized (queue) {
            Integer id = queue.getResInteger(song);
            if (id == null) return;
            queue.removeItem(id);
        }
        changed(song);
    }

    /** The current song is done (sung, skipped or left): the next one becomes current. */
    public void playNext() {
        PlaySong queue = queue();
        synchronized (queue) {
            if (!queue.getResIds().isEmpty()) queue.removeItem(queue.getResId(0));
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

    /** The queue in random order (the queue screen's "random list"). */
    public void shuffle() {
        PlaySong queue = queue();
        synchronized (queue) {
            queue.randomList();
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
        String json;
        synchronized (queue()) {
            json = queue().toJson();
        }
        CommandDispatcher.getInstance().send(json);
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
