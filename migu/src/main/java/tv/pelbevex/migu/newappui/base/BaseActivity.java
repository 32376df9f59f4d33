/*
 * Common base for the app's full-screen activities. onCreate registers a receiver for the play
 * broadcast, removes the title bar, sets full screen and creates the FocusUtils highlight view.
 * Subclasses then set the content, add that view, and assign searchLoading and playLogo, which
 * stay null otherwise. The lifecycle reports page start and end to MusicAgent, refreshes the play
 * logo on resume, and on stop checks whether another app is in front so playback can be
 * disconnected. onPreload, loadData and onLoadComplete do nothing here; subclasses override them,
 * and loadData overrides call this one last.
 */
package tv.pelbevex.migu.newappui.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.newappui.box.PlayLogoBox;
import tv.pelbevex.migu.newappui.views.FocusUtils;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.widgets.materialize.ProgressWheel;

public class BaseActivity extends FragmentActivity {
    /**
     * Reported to MusicAgent in onResume and onPause, so each subclass is tracked under its own
     * class name.
     */
    public String pageName = getClass().getSimpleName();
    public FocusUtils contentView;

    public RelativeLayout searchLoading;
    public int pageIndex;
    public boolean isClickLocked, isBusy;
    public Resources resources = MyApplication.getInstance().getResources();
    public BroadcastReceiver appBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter admits only PLAY_KEY, so each play broadcast repaints the logo. The
            // receiver is unregistered in onDestroy.
            if (intent.getAction().equals(Constants.PLAY_KEY)) {
                refreshPlayLogo();
            }
        }
    };
    public PlayLogoBox playLogo;
    public View rootView;
    /**
     * Shared by all activities and bound to the main looper; handleMessage is empty, so only
     * posted Runnables do any work.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    public static void postToMainDelayed(Runnable action, long delayMillis) {
        mainHandler.postDelayed(action, delayMillis);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.PLAY_KEY);
        registerReceiver(appBroadcastReceiver, intentFilter);
        // Has to come before setContentView, which subclasses call after super.onCreate returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = new FocusUtils(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void onPreload() {
    }

    public void loadData() {
    }

    public void onLoadComplete() {
    }

    public FocusUtils getContentView() {
        return contentView;
    }

    public void pauseMusic() {
        PlaybackManager.getInstance().pause();
        refreshPlayLogo();
    }

    public void resumeMusic() {
        PlaybackManager.getInstance().resume();
        refreshPlayLogo();
    }

    public void setLoading(boolean isLoading) {
        // The highlight's setMove flag follows the loading state.
        contentView.setMove(isLoading);
        // searchLoading is null unless the subclass layout supplied it; then only the highlight
        // flag changes.
        if (searchLoading != null) {
            searchLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            ProgressWheel progressWheel = (ProgressWheel) searchLoading.findViewById(R.id.progress_wheel);
            if (isLoading) {
                progressWheel.spin();
            } else {
                progressWheel.stopSpinning();
            }
        }
    }

    public void refreshPlayLogo() {
        // playLogo is null until a subclass assigns it, and a broadcast can arrive before then.
        if (playLogo != null) playLogo.showCurrentAudio();
    }

    @Override
    protected void onResume() {
        MusicAgent.onPageStart(this, pageName);
        refreshPlayLogo();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(appBroadcastReceiver);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        checkAppInBackground();
        super.onStop();
    }

    @Override
    protected void onPause() {
        MusicAgent.onPageEnd(this, pageName);
        super.onPause();
    }

    /**
     * Runs off the main thread and looks only at the top task. Stopping to open another screen of
     * this app leaves its own package on top, so playback is disconnected only when a different
     * package is in front.
     */
    public void checkAppInBackground() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (!taskInfo.isEmpty()) {
                    ComponentName topActivity = taskInfo.get(0).topActivity;
                    if (topActivity != null && !TextUtils.equals(topActivity.getPackageName(), BaseActivity.this.getPackageName())) {
                        com.orhanobut.logger.Logger.w("App go bg...");
                        PlaybackManager.getInstance().disconnect();
                    }
                }
            }
        }).start();
    }
}
