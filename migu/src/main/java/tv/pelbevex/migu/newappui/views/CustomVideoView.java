/*
 * Wraps the platform video view so that one optional listener is told whenever pause or start is
 * called on it. Setting a listener replaces the previous one, and with none set both calls act as
 * in the base class.
 */
package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class CustomVideoView extends VideoView {
    private PlayPauseListener playPauseListener;

    public CustomVideoView(Context context) {
        super(context);
    }

    public void setPlayPauseListener(PlayPauseListener playPauseListener) {
        this.playPauseListener = playPauseListener;
    }

    @Override
    public void pause() {
        // The base pause runs first and the listener is notified afterwards, once per call, even
        // if playback was already paused.
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onPlayPaused();
        }
    }

    @Override
    public void start() {
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onPlayStarted();
        }
    }

    public interface PlayPauseListener {
        void onPlayPaused();

        void onPlayStarted();
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
