package com.iflytek.aichang.tv.controller;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.aichang.tv.http.entity.response.GetUserInfoResult;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.LoginCheckCodeRequest;
import com.iflytek.aichang.tv.http.request.LoginGetCodeRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.PlaySong;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.utils.string.StringUtils2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The play queue (PlaySong: its head is the song to sing now), and the user logged in on this box
 * (from the music app's log-in broadcast or the login screen) with those waiting to hear about it.
 * A user counts as logged in when it has an account id; the account goes into every request's
 * parameters. Screens change the queue here and tell AppDataManager, which reports the change.
 */
public class PlayQueueManager {

    private static final PlayQueueManager instance = new PlayQueueManager();

    private final PlaySong playSong = new PlaySong();
    private AccessUserInfo userInfo = new AccessUserInfo();
    private final List<LoginListener> listeners = new ArrayList<>();

    private PlayQueueManager() {
    }

    public static PlayQueueManager getInstance() {
        return instance;
    }

    /** The queue; change it only while holding it. */
    public PlaySong getPlaySong() {
        return playSong;
    }

    /** Queues the song at the end. */
    public void addSong(SongEntity song) {
        synchronized (playSong) {
            playSong.addItem(false, song);
        }
    }

    public void add(SongEntity song) {
        addSong(song);
    }

    /** Puts the song first, to be sung now. */
    public void setCurrentSong(SongEntity song) {
        synchronized (playSong) {
            playSong.addItem(true, song);
        }
    }

    public synchronized AccessUserInfo getCurrentUser() {
        return userInfo;
    }

    public AccessUserInfo getUserInfo() {
        return getCurrentUser();
    }

    public synchronized boolean isLoggedIn() {
        return StringUtils2.isNotEmpty(userInfo.ucid);
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    public void setUserInfo(AccessUserInfo user) {
        setUserInfo(user, System.currentTimeMillis());
    }

    /** The user now logged in (an empty one logs out), logged in at loginTime (not kept). */
    public void setUserInfo(AccessUserInfo user, long loginTime) {
        synchronized (this) {
            userInfo = user == null ? new AccessUserInfo() : user;
        }
        ReqBaseParamManager.getInstanceAndUpdate().updateAccount(userInfo.ucid, userInfo.phoneno);
    }

    public void logout() {
        setUserInfo(new AccessUserInfo(), 0L);
        refresh();
    }

    /** Copies the logged-in user into out; false, and out unchanged, when nobody is logged in. */
    public synchronized boolean loadLoginUser(AccessUserInfo out) {
        if (!isLoggedIn()) return false;
        for (Field field : AccessUserInfo.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) continue;
            try {
                field.setAccessible(true);
                field.set(out, field.get(userInfo));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return true;
    }

    public boolean loadUserInfo(AccessUserInfo out) {
        return loadLoginUser(out);
    }

    /** The logged-in user, copied into out, for whom a song can be bought; false: log in first. */
    public boolean needsPurchase(AccessUserInfo out) {
        return loadLoginUser(out);
    }

    /** An account bound from a phone becomes the logged-in user. */
    public void selectUser(AccessUserInfo user) {
        setUserInfo(user);
        refresh();
    }

    /** Asks the server to text a login code to phone (tvGetVerificationCode); listeners hear the outcome. */
    public void sendSmsCode(String phone) {
        new LoginGetCodeRequest(phone, new Response.Listener<ResponseEntity<NullResult>>() {
            @Override
            public void onResponse(ResponseEntity<NullResult> response) {
                for (LoginListener listener : listeners()) {
                    listener.onSendCodeResult(response.isSuccess() ? 0 : response.Status, response.Message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                for (LoginListener listener : listeners()) listener.onSendCodeResult(-1, "网络错误");
            }
        }).postRequest();
    }

    /** Logs in with phone and the texted code (tvQLogin); listeners hear the outcome. */
    public void loginWithCode(String phone, String code) {
        new LoginCheckCodeRequest(phone, code, new Response.Listener<ResponseEntity<GetUserInfoResult>>() {
            @Override
            public void onResponse(ResponseEntity<GetUserInfoResult> response) {
                AccessUserInfo user = response.Result == null ? null : response.Result.userInfo;
                boolean ok = response.isSuccess() && user != null;
                if (ok) setUserInfo(user);
                for (LoginListener listener : listeners()) {
                    listener.onLoginResult(ok ? 0 : (response.isSuccess() ? -1 : response.Status), user, response.Message);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                for (LoginListener listener : listeners()) listener.onLoginResult(-1, null, "网络错误");
            }
        }).postRequest();
    }

    private synchronized List<LoginListener> listeners() {
        return new ArrayList<>(listeners);
    }

    /** Tells the listeners the current login state. */
    public void refresh() {
        AccessUserInfo user;
        boolean loggedIn;
        synchronized (this) {
            user = userInfo;
            loggedIn = isLoggedIn();
        }
        for (LoginListener listener : listeners()) {
            listener.onLoginResult(loggedIn ? 0 : -1, user, loggedIn ? "" : "not logged in");
        }
    }

    /** A screen waits for a login; it hears at once whether someone is logged in. */
    public void bindActivity(Activity activity) {
        refresh();
    }

    public synchronized void addListener(LoginListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public synchronized void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }
}
