/*
 * Sends usage analytics to the KaraokeAgent SDK through one eagerly created instance. It reports
 * page start and end for activities, and paired begin and end timings for challenges, challenge
 * pauses and listening. It also sends single events for song choices, searches, clicks, output
 * setting, user binding, following and song uploads. Every call passes the Application stored by
 * init, so init must run before any report. Event parameters are String maps built by small
 * helpers that layer on each other: singer and song first, then ids, play type and an event
 * number, or acting-user fields plus a target user.
 */
package com.iflytek.aichang.util;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.view.View;

import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.config.AppConfig;
import com.zalritix.tv.sdk.pqa.KaraokeAgent;

import java.io.File;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.HashMap;

public class ThirdPartyLog {

    private static ThirdPartyLog instance = new ThirdPartyLog();
    private Application application;


    private ThirdPartyLog() {
    }

    public static ThirdPartyLog getInstance() {
        return instance;
    }

    /**
     * Uses the PageName value, or falls back to the class's simple name when the annotation is
     * absent or its value is empty. trackPageEnd applies the same rule, so a page's start and end
     * are reported under the same name.
     */
    private void trackPageStart(Class<?> activityClass) {
        PageName annotation = activityClass.getAnnotation(PageName.class);
        if (annotation == null || TextUtils.isEmpty(annotation.value())) {
            KaraokeAgent.onPageStart(application, activityClass.getSimpleName());
        } else {
            KaraokeAgent.onPageStart(application, annotation.value());
        }
    }

    private void trackPageEnd(Class<?> activityClass) {
        PageName annotation = activityClass.getAnnotation(PageName.class);
        if (annotation == null || TextUtils.isEmpty(annotation.value())) {
            KaraokeAgent.onPageEnd(application, activityClass.getSimpleName());
        } else {
            KaraokeAgent.onPageEnd(application, annotation.value());
        }
    }

    /**
     * Uses the activity's runtime class, so the concrete activity's own annotation and name are
     * what get reported.
     */
    public void trackActivityStart(Activity activity) {
        Class<? extends Activity> activityClass = activity.getClass();
        trackPageStart(activityClass);
    }

    public void trackActivityEnd(Activity activity) {
        Class<? extends Activity> activityClass = activity.getClass();
        trackPageEnd(activityClass);
    }

    /**
     * The SDK is opened before init, and the application is stored between the two calls so that
     * every later report can pass it.
     */
    public void init(Application application) {
        KaraokeAgent.openSDK();
        this.application = application;
        KaraokeAgent.init(this.application, "2", AppConfig.getAppChannel(), ":remote");
    }

    /**
     * Begin and end calls share the event name; the result parameters are attached only when
     * endChallenge runs.
     */
    public void beginChallenge() {
        KaraokeAgent.onEventBegin(application, "event_challenge");
    }

    public void endChallenge(CoverItem coverItem) {
        HashMap<String, String> params = buildChallengeParams(coverItem);
        KaraokeAgent.onEventEnd(application, "event_challenge", params);
    }

    /**
     * Adds the cover entity's resource number, cover type and total score (as a decimal string) to
     * the singer and song names. coverItem and its cover entity must be non-null.
     */
    private HashMap<String, String> buildChallengeParams(CoverItem coverItem) {
        HashMap<String, String> params = buildSingerSongParams(coverItem.getSingerName(), coverItem.getSongName());
        params.put("song_id", coverItem.getCoverEntity().resourceno);
        params.put("play_type", coverItem.getCoverEntity().covertype);
        params.put("total_score", coverItem.getmTotalScore() + "");
        return params;
    }

    public void beginChallengePause() {
        KaraokeAgent.onEventBegin(application, "event_challenge_pause");
    }

    public void endChallengePause(CoverItem coverItem) {
        HashMap<String, String> params = buildChallengeParams(coverItem);
        KaraokeAgent.onEventEnd(application, "event_challenge_pause", params);
    }

    /**
     * The song name is appended directly to the event name, so each song yields its own event.
     */
    public void reportOnChallenge(String songName) {
        KaraokeAgent.onEvent(application, "on_challenge" + songName);
    }

    /**
     * The event number distinguishes the action: 501 for choosing here, 502 in
     * reportChallengeRemove.
     */
    public void reportChallengeChoose(SongEntity songEntity) {
        KaraokeAgent.onEvent(application, "event_challenge_choose", buildSongParams(songEntity, "501"));
    }

    public void reportChallengeRemove(SongEntity songEntity) {
        KaraokeAgent.onEvent(application, "event_challenge_remove", buildSongParams(songEntity, "502"));
    }


    public void beginListen() {
        KaraokeAgent.onEventBegin(application, "event_listen");
    }

    /**
     * Listening results carry the cover's account id as uid, alongside singer and song.
     */
    public void endListen(CoverEntity coverEntity) {
        HashMap<String, String> params = buildSingerSongParams(coverEntity.singername, coverEntity.resourcename);
        params.put("uid", coverEntity.accountid);
        KaraokeAgent.onEventEnd(application, "event_listen", params);
    }

    public void reportListenChoose(CoverEntity coverEntity) {
        HashMap<String, String> params = buildSingerSongParams(coverEntity.singername, coverEntity.resourcename);
        params.put("uid", coverEntity.accountid);
        params.put("event_num", "703");
        KaraokeAgent.onEvent(application, "event_listen_choose", params);
    }

    /**
     * The three search reports differ only in their search_type value of 1, 2 or 3; all other
     * fields come from buildSearchParams.
     */
    public void reportSearchType1(String keyword, int count) {
        KaraokeAgent.onEvent(application, "event_search", "a", buildSearchParams(keyword, count, "1"));
    }

    public void reportSearchType2(String keyword, int count) {
        KaraokeAgent.onEvent(application, "event_search", "a", buildSearchParams(keyword, count, "2"));
    }

    public void reportSearchType3(String keyword, int count) {
        KaraokeAgent.onEvent(application, "event_search", "a", buildSearchParams(keyword, count, "3"));
    }


    /**
     * Prefers the view's tag text when it is present and non-empty, and otherwise uses the numeric
     * id. For example, a view with id 42 and no tag reports main_click_view_id:42.
     */
    public void reportClick(View v) {
        String id = null;
        if (v != null && v.getTag() != null) {
            id = v.getTag().toString();
        }

        if (v != null && TextUtils.isEmpty(id)) {
            id = "view_id:" + v.getId();
        }
        KaraokeAgent.onEvent(application, "main_click_" + id);
    }

    /**
     * Only the values 2 and 3 add an output entry; any other value still sends the event, with an
     * empty map.
     */
    public void reportOutputSetting(int hdmi) {
        HashMap<String, String> params = new HashMap<>();
        switch (hdmi) {
            case 2:
                params.put("output", "hdmi");
                break;
            case 3:
                params.put("output", "av");
                break;
        }
        KaraokeAgent.onEvent(application, "event_tmall_output_setting", params);
    }

    /**
     * The three bind reports send the same user fields and differ only in the numeric code 201,
     * 202 or 203.
     */
    public void reportBindUser201(AccessUserInfo accountUserInfo) {
        KaraokeAgent.onBindUser(application, accountUserInfo.ucid, accountUserInfo.phoneno, accountUserInfo.nickname, 201, 1);
    }

    public void reportBindUser202(AccessUserInfo accountUserInfo) {
        KaraokeAgent.onBindUser(application, accountUserInfo.ucid, accountUserInfo.phoneno, accountUserInfo.nickname, 202, 1);
    }

    public void reportBindUser203(AccessUserInfo accountUserInfo) {
        KaraokeAgent.onBindUser(application, accountUserInfo.ucid, accountUserInfo.phoneno, accountUserInfo.nickname, 203, 1);
    }

    public void unbindUser(AccessUserInfo accountUserInfo) {
        KaraokeAgent.onUnBindUser(application);
    }

    /**
     * The acting user is the play queue's current user. Follow and unfollow share one parameter
     * builder and differ only in event name and op_type, 101 or 102.
     */
    public void reportAttention(AccessUserInfo selectedUser) {
        AccessUserInfo currentUser = PlayQueueManager.getInstance().getCurrentUser();
        HashMap<String, String> params = buildAttentionParams(currentUser, selectedUser, "101");
        KaraokeAgent.onEvent(application, "event_on_att", params);
    }


    public void reportCancelAttention(AccessUserInfo selectedUser) {
        AccessUserInfo currentUser = PlayQueueManager.getInstance().getCurrentUser();
        HashMap<String, String> params = buildAttentionParams(currentUser, selectedUser, "102");
        KaraokeAgent.onEvent(application, "event_cal_att", params);
    }

    /**
     * Target user id and name are stored under their own keys, so they never overwrite the acting
     * user's fields.
     */
    private HashMap<String, String> buildAttentionParams(AccessUserInfo currentUser, AccessUserInfo selectedUser, String opType) {
        HashMap<String, String> params = buildUserParams(currentUser, opType);
        params.put("target_uid", selectedUser.ucid);
        params.put("target_user_name", selectedUser.nickname);
        return params;
    }

    /**
     * social_type is fixed at 1, while the caller supplies op_type.
     */
    public HashMap<String, String> buildUserParams(AccessUserInfo currentUser, String opType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("uid", currentUser.ucid);
        params.put("user_phone", currentUser.phoneno);
        params.put("user_name", currentUser.nickname);
        params.put("op_type", opType);
        params.put("social_type", "1");
        return params;
    }

    /**
     * file_size is added only for a non-empty path, as the file's length in bytes;
     * java.io.File.length gives 0 for a file that does not exist.
     */
    public void reportUploadSong(String songName, String filePath) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("song_name", songName);
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            params.put("file_size", file.length() + "");
        }
        params.put("event_num", "701");
        KaraokeAgent.onEvent(application, "event_upload_my_song", params);
    }

    public void reportRemoveSong(String songName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("song_name", songName);
        params.put("event_num", "702");
        KaraokeAgent.onEvent(application, "event_remove_my_song", params);
    }


    private HashMap<String, String> buildSingerSongParams(String singerName, String songName) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("singer_name", singerName);
        params.put("song_name", songName);
        return params;
    }

    public HashMap<String, String> buildSongParams(SongEntity songEntity, String eventNum) {
        HashMap<String, String> params = buildSingerSongParams(songEntity.singername, songEntity.resourcename);
        params.put("play_type", songEntity.resourcetype);
        params.put("song_id", songEntity.resourceno);
        params.put("event_num", eventNum);
        return params;
    }


    /**
     * re_code flags whether anything was found: a count of 0 gives 0 and a count of 3 gives 1,
     * while re_count holds the count itself.
     */
    public HashMap<String, String> buildSearchParams(String keyword, int count, String searchType) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("keyword", keyword);
        params.put("re_count", count + "");
        params.put("search_type", searchType);
        params.put("re_code", count > 0 ? "1" : "0");
        return params;
    }

    /**
     * Runtime retention is what lets getAnnotation read the name while the app runs, and the TYPE
     * target limits the annotation to classes.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    public @interface PageName {
        String value();
    }
}
