/*
 * Runs full-screen movie playback. On creation it disconnects the shared PlaybackManager, then
 * builds a MoviePlayer on the movie_view layout. The player gets a playlist handed over through
 * MyApplication's transfer store, plus a start position and album and theme names taken from the
 * intent. Pause, resume, state saving and destruction are forwarded to that player, and key
 * presses reach it before the base class.
 */
package tv.pelbevex.migu.playback;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.base.BaseActivity;

public class MovieActivity extends BaseActivity {

    private MoviePlayer player;
    protected String albumName;
    protected String themeName;

    @Override
    protected View createContentView() {
        return LayoutInflater.from(this).inflate(R.layout.movie_view, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disconnecting first drops any playback held by the shared manager before the movie
        // player is created.
        PlaybackManager.getInstance().disconnect();
        hidePlayingLogo();
        onPlaybackUpdate();

        albumName = getIntent().getStringExtra("mSelectedAlbumName");
        themeName = getIntent().getStringExtra("mSelectedThemeName");

        RelativeLayout root = (RelativeLayout) findViewById(R.id.movie_view_root);
        // Falls back to index 0 when the launching intent carries no position.
        int mToPlayPosition = getIntent().getIntExtra("player_to_play_position",0);
        // The playlist comes from the application object instead of the intent, and the cast
        // expects the stored value to be an ArrayList.
        ArrayList playlist = (ArrayList) MyApplication.takeTransfer("extra_mv_list");
        player = new MoviePlayer(root, this, playlist, mToPlayPosition, albumName, themeName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onPause(){
        if(player != null){
            player.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onResume(){
        if(player != null){
            player.resumePlayback();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The player writes its state into the same bundle after the base class has filled it.
        player.saveState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if(player != null){
            player.releasePlayer();
        }
        super.onDestroy();
    }

    // Stops playback and closes this screen once another app's task is in front.
    @Override public void checkAppInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                // With a limit of 1 the list holds at most the most recent task, so only its top
                // activity is compared.
                List<ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(1);
                if (!list.isEmpty())
                {
                    ComponentName currentTopActivity = list.get(0).topActivity;
                    if(currentTopActivity != null && !TextUtils.equals(currentTopActivity.getPackageName(), getPackageName()))
                    {
                        PlaybackManager.getInstance().disconnect();
                        finish();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player handles the key first, and the base class sees the key only when the player
        // returns false.
        return player.handleKeyEvent(keyCode, event) || super.onKeyDown(keyCode, event);
    }
    /**
     * Jumps straight to the given playlist index and hides the on-screen controls afterwards.
     */
    public void selectItem(int position){
        player.playIndex(position);
        player.setControlsVisible(false);
    }
}
