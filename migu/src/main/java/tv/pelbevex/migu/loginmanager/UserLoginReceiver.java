/*
 * Keeps LoginManager in step with broadcast login and logout actions. A login looks up the user by
 * the sent identity id and records the result only when no one is logged in. A logout clears the
 * record with empty strings only when someone is logged in, and the empty user id also keeps the
 * next startup restore from logging back in.
 */
package tv.pelbevex.migu.loginmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.LoginEntry;

public class UserLoginReceiver extends BroadcastReceiver {

    private static final String TAG = UserLoginReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.migu.user.login")) {
            String identityId = intent.getStringExtra("identityid");
            Long dateTime = intent.getLongExtra("datetime", -1);
            String phoneNum = intent.getStringExtra("phone");
            if (!LoginManager.getInstance().isLoggedIn()) {
                ApiRequests.getUserInfo(identityId, context, new ApiRequests.Callback<LoginEntry>() {
                    @Override
                    public void onSuccess(LoginEntry data) {
                        LoginEntry.UserInfo userInfo = data.user;
                        if (userInfo != null) {
                            // selfDefine is shown when it is non-empty; otherwise the nickname is
                            // shown, even if that is empty too.
                            String displayName = TextUtils.isEmpty(userInfo.selfDefine) ? userInfo.nickname : userInfo.selfDefine;
                            LoginManager.getInstance().updateLoginInfo(true, userInfo.userID, userInfo.identityID, userInfo.phoneNumber, displayName, userInfo.email);
                        }
                    }

                    // Lookup failures are dropped, so the app stays logged out.
                    @Override
                    public void onError(String errorMessage) {
                    }
                });
            }
        } else if (intent.getAction().equals("com.migu.user.logout")) {
            if (LoginManager.getInstance().isLoggedIn()) {
                LoginManager.getInstance().updateLoginInfo(false, "", "", "", "", "");
            }
        }
    }
}
