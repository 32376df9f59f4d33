package com.iflytek.challenge.widget.lyrics;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;

import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.player.Player;

import java.util.List;

/**
 * Drives the lyrics by the player's position: while started it reads the position every
 * {@link #TICK_MS} ms, takes the last line begun by then as the current one and redraws the view.
 */
public class LyricsController {

    static final int TICK_MS = 100;

    private final View host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LyricsView view;
    private List<LyricLine> lyrics;
    private Player player;
    private int gravity = Gravity.CENTER;
    private int currentLine = -1;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            refresh();
            handler.postDelayed(this, TICK_MS);
        }
    };

    public LyricsController(View host) {
        this.host = host;
    }

    void setView(LyricsView view) {
        this.view = view;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    int getGravity() {
        return gravity;
    }

    public void setLyrics(List<LyricLine> lyrics) {
        this.lyrics = lyrics;
        currentLine = -1;
        redraw();
    }

    List<LyricLine> getLyrics() {
        return lyrics;
    }

    public void attachPlayer(Player player) {
        this.player = player;
    }

    /** Back to before the first line. */
    public void reset() {
        currentLine = -1;
        redraw();
    }

    public void start() {
        if (!running) {
            running = true;
            handler.post(tick);
        }
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** Index of the line being sung, -1 before the first. */
    public int getCurrentLine() {
        return currentLine;
    }

    /** Takes the current line from the player's position and redraws. */
    public void refresh() {
        if (player != null && lyrics != null) {
            long position = player.getCurrentPosition();
            int line = -1;
            for (int i = 0; i < lyrics.size(); i++) {
                LyricLine lyricLine = lyrics.get(i);
                if (lyricLine.getWordCount() == 0) {
                    continue;
                }
                if (lyricLine.getWord(0).getBeginTime() > position) {
                    break;
                }
                line = i;
            }
            currentLine = line;
        }
        redraw();
    }

    private void redraw() {
        if (view != null) {
            view.refresh();
        } else if (host != null) {
            host.postInvalidate();
        }
    }
}
