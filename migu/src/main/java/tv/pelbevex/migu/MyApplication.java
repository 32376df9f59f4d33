/*
 * Application subclass that, when the process starts, sets up image loading, the two SQLite
 * stores, fonts, favourites, login loading, screen size and crash reporting, and exposes them
 * through static fields and getters. Other code reaches the running object through getInstance,
 * which stays null until onCreate runs. putTransfer and takeTransfer form a one-shot handoff map
 * between screens: a value is removed as soon as it is taken. ready and retryCount are plain
 * values that callers set and read; nothing in this class changes them by itself.
 */
package tv.pelbevex.migu;

import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.HashMap;

import tv.pelbevex.migu.db.MusicCache;
import tv.pelbevex.migu.db.SearchHistoryStore;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.util.AppUtils2;

public class MyApplication extends Application {
    private static MyApplication instance = null;
    /**
     * A static map with no synchronization. Entries live until they are taken or the process ends,
     * so a value that is put but never taken stays referenced.
     */
    private static HashMap<String, Object> transferData = new HashMap<String, Object>();
    public static SearchHistoryStore searchHistory;
    public static MusicCache musicCache;
    private static Typeface customFont;
    private static Typeface boldFont;
    public static float screenWidth;
    public static float screenHeight;

    private String sessionTag, channelCode;

    private boolean ready = false;

    private int retryCount = 0;

    public boolean isReady() {
        return ready;
    }

    public boolean canRetry() {
        // Allows retries while fewer than three have been counted. For example, after
        // increaseRetry runs three times (0→1→2→3), this returns false.
        return retryCount < 3;
    }

    public void increaseRetry() {
        if (retryCount <= 3) {
            retryCount++;
        }
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static Typeface getCustomFont() {
        return customFont;
    }

    public static Typeface getBoldFont() {
        return boldFont;
    }

    /**
     * 应用内跳转之间转换数据
     *
     * @param id
     * @param data
     */
    public static void putTransfer(String id, Object data) {
        transferData.put(id, data);
    }

    /**
     * Returns the stored value and deletes it, so a second call with the same id returns null. It
     * also returns null for an id that was never put or was put with a null value.
     */
    public static Object takeTransfer(String id) {
        Object ob = null;
        if (transferData.containsKey(id)) {
            ob = transferData.get(id);
            transferData.remove(id);
        }
        return ob;
    }

    public void setSessionTag(String tag) {

        // Null or empty input is stored as "", so a tag set here is never null. Before any call,
        // the field is still null.
        sessionTag = TextUtils.isEmpty(tag) ? "" : tag;
    }

    public String getSessionTag() {
        return sessionTag;
    }

    public String getChannelCode() {
        return channelCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Robolectric reports this fingerprint when the app runs inside JVM unit tests.
        boolean robolectric = "robolectric".equals(Build.FINGERPRINT);
        if (robolectric) {
            // No native libraries under Robolectric
            SoLoader.setInTestMode();
        }
        // and so there Fresco keeps its buffers and transcodes in Java
        Fresco.initialize(this, robolectric ? ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true).build() : null);
        // Set only after Fresco is initialized, so getInstance returns null before this line.
        instance = this;
        channelCode = AppUtils2.getLocalMacAddress();

        // Both stores are opened here, so their query and insert methods can count on an open
        // writable database afterwards.
        searchHistory = new SearchHistoryStore(this);
        searchHistory.open();

        musicCache = new MusicCache(this);
        musicCache.open();

        // Each font stays null when its asset is missing, so callers of getCustomFont and
        // getBoldFont must handle null.
        if (AppUtils2.isAssetExists(this, "fonts/yi_chuang_you_yuan.ttf")) {
            customFont = Typeface.createFromAsset(getAssets(), "fonts/yi_chuang_you_yuan.ttf");
        }
        if (AppUtils2.isAssetExists(this, "fonts/droidsans_bold.ttf")) {
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/droidsans_bold.ttf");
        }

        FavorManager.getInstance(this);
        LoginManager.getInstance().startLoadingLoginInfo();
        WindowManager windowManager =
                (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The pixel size of the default display is read once at startup and is not refreshed
        // later.
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = (float) displayMetrics.widthPixels;
        screenHeight = (float) displayMetrics.heightPixels;
        if (!robolectric) {
            // Bugly reports to its own outside server
            CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);// 初始化
        }
        MusicAgent.init(this, "1");
    }

}
