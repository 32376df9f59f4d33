/*
 * Static helpers that start the app's screens without needing an Activity reference. Each helper
 * uses BaseActivity.currentActivity as the launching context while one is set. Otherwise it falls
 * back to the application context and adds FLAG_ACTIVITY_NEW_TASK, which Android requires when
 * starting an activity from a non-Activity context. The challenge and playback helpers show a
 * toast and return false when there is nothing to play.
 */
package com.iflytek.aichang.tv.app;

import android.content.Context;
import android.content.Intent;

import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.common.ToastUtil;

/**
 * 所有activity的跳转
 */
public class ActivityJump {

    /**
     * Opens the challenge screen for AppDataManager's current song: audio songs go to
     * OrdinaryAudioChallengeActivity and video songs to OrdinaryMvChallengeActivity. Returns false
     * only when there is no current song.
     */
    public static boolean startCurrentChallenge() {
        SongResourceEntity resourceEntity = AppDataManager.getInstance().getCurrentSong();
        if (resourceEntity == null) {

            ToastUtil.show(StringRes.play_over_hint);
            return false;
        }
        Context context;
        Intent intent = new Intent();
        // currentActivity is set in BaseActivity.onResume and cleared in onStop. It is therefore
        // null when no BaseActivity is in the foreground, for example when the call comes from a
        // background component.
        if (BaseActivity.currentActivity != null) {
            context = BaseActivity.currentActivity;
        } else {
            context = MainApplication.getInstance();
            // The application context is not an Activity, so without this flag startActivity
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (resourceEntity.isAudio()) { //音频
            intent.setClass(context, OrdinaryAudioChallengeActivity.class);
            context.startActivity(intent);
        } else if (resourceEntity.isVideo()) { //视频
            intent.setClass(context, OrdinaryMvChallengeActivity.class);
            context.startActivity(intent);
        }
        return true;
    }

    /**
     * 播放列表
     */
    public static void startPlayList() {
        Context context;
        Intent intent = new Intent();
        if (BaseActivity.currentActivity != null) {
            context = BaseActivity.currentActivity;
        } else {
            context = MainApplication.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setClass(context, PlayListActivity.class);
        context.startActivity(intent);
    }

    /**
     * 作品播放
     */
    public static boolean startPlayBackAudio(CoverEntity playEntity) {
        if (playEntity == null) {
            ToastUtil.show("作品播放失败!");
            return false;
        }

        Context context;
        Intent intent = new Intent();
        if (BaseActivity.currentActivity != null) {
            context = BaseActivity.currentActivity;
        } else {
            context = MainApplication.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The entity travels in the "EntityParams" extra, which compiles only because CoverEntity
        // is Serializable or Parcelable.
        intent.putExtra("EntityParams", playEntity);
        // MV works open PlayBackMVActivity and every other work opens PlayBackAudioActivity.
        intent.setClass(context, playEntity.isMV() ? PlayBackMVActivity.class : PlayBackAudioActivity.class);
        context.startActivity(intent);
        return true;
    }

    /**
     * Same as startPlayBackAudio, but it first reports the chosen work to ThirdPartyLog. Null
     * entities are rejected before any report is sent.
     */
    public static boolean startPlayBackAudioWithLog(CoverEntity playEntity) {
        if (playEntity == null) {
            ToastUtil.show("作品播放失败!");
            return false;
        }

        ThirdPartyLog.getInstance().reportListenChoose(playEntity);
        Context context;
        Intent intent = new Intent();
        if (BaseActivity.currentActivity != null) {
            context = BaseActivity.currentActivity;
        } else {
            context = MainApplication.getInstance();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        intent.putExtra("EntityParams", playEntity);
        intent.setClass(context, playEntity.isMV() ? PlayBackMVActivity.class : PlayBackAudioActivity.class);
        context.startActivity(intent);
        return true;
    }

}
