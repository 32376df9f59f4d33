/*
 * Reacts to user login and logout broadcasts. On login, the identity id, phone, nickname, head
 * icon and email extras are copied into an AccessUserInfo. That object is passed to
 * PlayQueueManager along with the datetime extra, and the queue is refreshed. On logout, an empty
 * AccessUserInfo with timestamp 0 replaces the user. Both paths then send a TV2Mobile message
 * built with code 202 through CommandDispatcher. It carries DeviceManager's user infos, serialized
 * to JSON with Gson.
 */
package com.iflytek.aichang.tv.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.componet.DeviceManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.TV2Mobile;
import com.iflytek.utils.string.StringUtils2;

public class UserLoginReceiver extends BroadcastReceiver {

    public static final String ACTION_LOGIN = "com.migu.user.login";

    public static final String ACTION_LOGOUT = "com.migu.user.logout";

    public static final String ACTION_UPDATE_USERINFO = "com.migu.user.update";

    //tmall extras
    public static final String ACCESS_TOKEN = "tmall_token";

    public static final String DATA_IDENTITYID = "identityid";
    public static final String DATA_PHONE = "phone";
    public static final String DATA_NICKNAME = "nickname";
    public static final String DATA_HEADICON = "headicon";
    public static final String DATA_EMAIL = "email";
    public static final String DATA_DATETIME = "datetime";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (StringUtils2.isEqual(action, ACTION_LOGIN)) {
            // Each string extra passes through StringUtils2.defaultString before it is stored.
            String ucid = StringUtils2.defaultString(intent.getStringExtra(DATA_IDENTITYID));
            String phoneno = StringUtils2.defaultString(intent.getStringExtra(DATA_PHONE));
            String nickname = StringUtils2.defaultString(intent.getStringExtra(DATA_NICKNAME));
            String headIcon = StringUtils2.defaultString(intent.getStringExtra(DATA_HEADICON));
            String email = StringUtils2.defaultString(intent.getStringExtra(DATA_EMAIL));

            // A missing datetime extra yields 0L; the value is boxed here and unboxed again when
            // passed to setUserInfo.
            Long datetime = intent.getLongExtra(DATA_DATETIME, 0L);

            onLogin(ucid, phoneno, nickname, headIcon, email, datetime);
        } else if (StringUtils2.isEqual(action, ACTION_LOGOUT)) {
            onLogout();
        }
    }

    /**
     * Protected, so a subclass can replace the login handling.
     */
    protected void onLogin(String ucid, String phoneno, String nickname, String headIcon, String email, Long timeStamp) {
        AccessUserInfo accessUserInfo = new AccessUserInfo();
        accessUserInfo.setUcid(ucid);
        accessUserInfo.setPhoneno(phoneno);
        accessUserInfo.setNickname(nickname);
        accessUserInfo.setHeadIcon(headIcon);
        accessUserInfo.setEmail(email);

        // The user info is set before refresh so the refresh runs for the new user.
        PlayQueueManager.getInstance().setUserInfo(accessUserInfo, timeStamp.longValue());
        PlayQueueManager.getInstance().refresh();


        notifyMobileUserChanged();
    }

    private void notifyMobileUserChanged() {
        // The message is built with DeviceManager's current user list rather than the user just
        // received.
        TV2Mobile v2Mobile = new TV2Mobile(202);
        v2Mobile.setUserInfos(DeviceManager.getInstance().getUserInfos());
        Gson gson = new Gson();

        String json = gson.toJson(v2Mobile);
        CommandDispatcher.getInstance().send(json);
    }

    protected void onLogout() {
        // Logout stores an empty AccessUserInfo and a timestamp of 0 and, unlike login, does not
        // call refresh.
        PlayQueueManager.getInstance().setUserInfo(new AccessUserInfo(), 0L);

        //再次推送最新的用户登录信息
        notifyMobileUserChanged();
    }

}
