/*
 * Holds the single in-memory record of the signed-in user, persists it to the private preferences
 * file "migu_logininfo" and announces login state changes. startLoadingLoginInfo restores the
 * record on a background thread at startup. updateLoginInfo is the one public path that replaces
 * it: it saves first, then tells the listener last passed to login, then broadcasts a message to
 * activities. The getters hide the stored values while logged out.
 */
package tv.pelbevex.migu.loginmanager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.base.BaseActivity;

public class LoginManager {

    private static LoginManager instance = null;
    private String userId;
    private String phoneNumber;
    private String identityId;
    private String nickName;
    private String email;
    /**
     * Set true only by restoring a non-empty saved user id or by updateLoginInfo; every getter
     * checks it before returning a field.
     */
    private boolean loggedIn = false;

    /**
     * Set by login and never cleared, so every later updateLoginInfo call also reports to it.
     */
    private LoginStateListener listener;
    public interface LoginStateListener{
        void onLoginStateChanged(boolean isLoggedIn);
    }

    private LoginManager() {
    }

    public synchronized static LoginManager getInstance() {
        if (instance == null)
            instance = new LoginManager();
        return instance;
    }

    /**
     * Preferences are read on a new thread, so isLoggedIn can still return false right after this
     * returns.
     */
    public void startLoadingLoginInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadLoginInfo();
            }
        }).start();
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * When already logged in, the listener hears true at once; otherwise LoginActivity opens and
     * the listener is called later from updateLoginInfo. The result is always true.
     */
    public boolean login(Context context, LoginStateListener stateListener) {
        this.listener = stateListener;
        if (loggedIn) {
            listener.onLoginStateChanged(true);
        } else {
            Intent i = new Intent(context, LoginActivity.class);
            context.startActivity(i);
        }
        return true;
    }

    public String getUserId() {
        // Returns null while logged out, unlike the other getters, which return an empty string.
        return loggedIn ? userId : null;
    }

    public String getIdentityId() {
        return loggedIn ? identityId : "";
    }

    public String getPhoneNumber() {
        return loggedIn ? phoneNumber == null ? "" : phoneNumber : "";
    }

    public String getNickName() {
        return loggedIn ? nickName == null ? "" : nickName : "";
    }

    public String getEmail() {
        return loggedIn ? email == null ? "" : email : "";
    }

    public void updateLoginInfo(boolean isLoggedIn, String userId, String identityId, String phone, String nickName, String email) {
        this.userId = userId;
        this.identityId = identityId;
        this.loggedIn = isLoggedIn;
        this.phoneNumber = phone;
        this.nickName = nickName;
        this.email = email;
        // Saving comes before notifying, so the preferences already hold the new record when the
        // listener and the broadcast run.
        saveLoginInfo();
        if (listener != null) {
            listener.onLoginStateChanged(loggedIn);
        }
        notifyLoginChanged();
    }

    // Broadcasts the login state change message; arg1 is 1 when logged in
    private void notifyLoginChanged() {
        Message msg = Message.obtain();
        msg.what = 50331649;
        msg.arg1 = loggedIn ? 1 : 0;
        BaseActivity.broadcastMessage(msg);
    }

    private void saveLoginInfo() {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("migu_logininfo", Context.MODE_PRIVATE);
        // Phone, nick name and email are stored as "" when null; the user and identity ids are
        // written exactly as passed.
        pref.edit().putString("phoneNum", phoneNumber == null ? "" : phoneNumber).apply();
        pref.edit().putString("userID", userId).apply();
        pref.edit().putString("identityID", identityId).apply();
        pref.edit().putString("nickName", nickName == null ? "" : nickName).apply();
        pref.edit().putString("email", email == null ? "" : email).apply();

    }

    /**
     * Writes the same "phoneNum" key as saveLoginInfo, so the next updateLoginInfo overwrites this
     * value.
     */
    public void savePhoneNumber(String newNum) {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("migu_logininfo",
                Context.MODE_PRIVATE);
        pref.edit().putString("phoneNum", newNum).apply();
    }

    public String getSavedPhoneNumber() {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("migu_logininfo",
                Context.MODE_PRIVATE);
        // null only while the key has never been written; after any updateLoginInfo it is at least
        // "".
        return pref.getString("phoneNum", null);
    }

    private void loadLoginInfo() {
        SharedPreferences pref = MyApplication.getInstance().getSharedPreferences("migu_logininfo", Context.MODE_PRIVATE);
        userId = pref.getString("userID", "");
        identityId = pref.getString("identityID", "");
        phoneNumber = pref.getString("phoneNum", "");
        nickName = pref.getString("nickName", "");
        email = pref.getString("email", "");
        // A logout stores "" as the user id, so the next restore leaves loggedIn false and
        // broadcasts nothing.
        if (userId.length() > 0) {
            loggedIn = true;
            notifyLoginChanged();
        }
    }
}
