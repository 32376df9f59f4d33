/*
 * Base class for the app's activities that runs app start-up once and tracks the visible activity.
 * The first onCreate runs initApp under the static configInitialized flag. initApp sets the
 * channel id, queues background file work, starts the cover upload, starts the services, requests
 * the remote config, creates the karaoke controller and prepares animations. release2 undoes this
 * and clears the flag, so the next onCreate initializes again. onResume publishes the instance in
 * currentActivity for ActivityJump, and onStop clears it. Subclasses hook into login,
 * release-on-stop and popup confirmation.
 */
package com.iflytek.aichang.tv.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.iflytek.Task.TaskExecutor;
import com.iflytek.aichang.tv.ArrayResources;
import com.iflytek.aichang.tv.anim.AnimDrawables;
import com.iflytek.aichang.tv.common.AppPaths;
import com.iflytek.aichang.tv.common.UrlStore;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.controller.Cover.UploadBackService;
import com.iflytek.aichang.tv.controller.LoginListener;
import com.iflytek.aichang.tv.controller.MicphoneReceiver;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.ReqBaseParamManager;
import com.iflytek.aichang.tv.http.entity.response.ConfigInfoResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.request.ConfigRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.model.ConfigInfoEntity;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.control.ChallengeControl;
import com.iflytek.challenge.tmall.KaraokeControllerManager;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.config.AppConfig;
import com.iflytek.config.FeatureConfig;
import com.iflytek.listener.CatchExceptionListener;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.ActionThrottle;
import com.iflytek.utils.common.FileUtil;
import com.iflytek.utils.hash.HashUtils;
import com.iflytek.utils.io.HostLogger;
import com.iflytek.utils.io.IoUtils;
import com.iflytek.utils.string.StringUtils2;
import com.iflytek.utils.zip.ZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;

/**
 * activity基础类，对所有activity统一管理
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every activity. It is set after the first initApp and cleared by
     * release2, which is called from the crash listener or from onStop when isReleaseOnStop is
     * true.
     */
    private static boolean configInitialized = false;  // 是否已经初始化了配置

    /**
     * Holds one of the ST_ constants; it is 0 until onCreate finishes.
     */
    private int lifecycleState = 0;
    /**
     * Static because whichever activity runs initApp creates it, while releaseServices may destroy
     * it from another activity.
     */
    private static SpeechUtility speechUtility;

    private LoginListener accessListener;   //登录结果回调

    /**
     * Read by ActivityJump as the context for starting screens.
     */
    public static BaseActivity currentActivity;

    protected PopupWindow popupWindow;

    protected boolean keepRunning = true;
    /**
     * On MENU key down, hides popupWindow if it is showing. Returning false lets the key continue
     * to other handlers. popupWindow must be non-null wherever this listener is attached.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_MENU)) {
                if (popupWindow.isShowing()) popupWindow.dismiss();
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every activity keeps the TV screen on while its window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (configInitialized == false) {
            // The flag is set only after initApp returns, so an exception in initApp leaves it
            // false and the next onCreate tries again.
            initApp();
            configInitialized = true;
            setupExceptionHandler();
        }

        AppLogger.getInstance().debug("Activity onCreate --> " + this.getClass().getSimpleName());
        lifecycleState = ST_CREATE;
    }

    private void setupExceptionHandler() {
        // Replaced on each new initialization. The listener keeps a reference to this activity and
        // calls release2 on it when an exception is caught.
        MainApplication.getInstance().setExceptionListener(new CatchExceptionListener() {
            @Override
            public void catchException() {
                AppLogger.getInstance().debug("catchExceptions --> " + this.getClass().getSimpleName());
                release2();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger.getInstance().debug("Activity onStart --> " + this.getClass().getSimpleName());
        lifecycleState = ST_START;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        AppLogger.getInstance().debug("Activity onStart --> " + this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with trackActivityEnd in onPause, which runs before super.onPause.
        ThirdPartyLog.getInstance().trackActivityStart(this);
        AppLogger.getInstance().debug("Activity onResume --> " + this.getClass().getSimpleName());
        lifecycleState = ST_RESUME;
        // A newly resumed activity overwrites the previous one here before that one stops.
        currentActivity = this;
    }

    @Override
    protected void onPause() {
        ThirdPartyLog.getInstance().trackActivityEnd(this);
        super.onPause();
        AppLogger.getInstance().debug("Activity onPause --> " + this.getClass().getSimpleName());
        lifecycleState = ST_PAUSE;
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger.getInstance().debug("Activity onStop --> " + this.getClass().getSimpleName());
        // Cleared only if no later activity has taken over, because the new activity's onResume
        // normally runs before the old one's onStop.
        if (currentActivity == this) {
            currentActivity = null;
        }
        // Only subclasses that override isReleaseOnStop to return true shut the app down when they
        // stop.
        if (isReleaseOnStop()) release2();
        // Unregisters the listener that checkLoginThen added, so PlayQueueManager cannot call back
        // into a stopped activity. A later checkLoginThen creates a new listener.
        if(accessListener != null) {
            PlayQueueManager.getInstance().removeListener(accessListener);
            accessListener = null;
        }
        lifecycleState = ST_STOP;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Events that ActionThrottle rejects are consumed here, so no view or key handler sees
        // them.
        if (!ActionThrottle.isEventValid(event))
            return true;

        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.getInstance().debug("Activity onDestroy --> " + this.getClass().getSimpleName());
        lifecycleState = ST_DESTROY;
    }

    protected final int getLifecycleState() {
        return lifecycleState;
    }

    /**
     * Shuts down what initApp started. It asks UploadBackService to upload pending data, stops the
     * services, deletes the temp dir on a background thread, releases karaoke and recycles
     * animations. It then clears configInitialized so the next onCreate of any BaseActivity runs
     * initApp again.
     */
    public void release2() {
        // 上传数据
        Intent intent = new Intent(this, UploadBackService.class);
        intent.setAction("upload_release");
        startService(intent);

        releaseServices();

        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on TaskExecutor so that file deletion does not block the UI thread.
                FileUtil.delete(new File(AppPaths.tempDir));
            }
        });

        if (AppConfig.karaokeEnabled) {
            KaraokeControllerManager.getInstance().release();
        }

        AnimDrawables.recycle();
        configInitialized = false;
    }

    /**
     * Defaults to false; subclasses override this to return true when their onStop should run
     * release2.
     */
    public boolean isReleaseOnStop() {
        return false;
    }

    protected void initApp() {

        // The channel id comes from the "qudao" extra of the intent that launched the first
        // activity. It is null when that extra is absent and is passed on unchanged.
        String appid = getIntent().getStringExtra("qudao"); //设置渠道号

        ReqBaseParamManager.getInstanceAndUpdate().updateAppid(appid);
        // Only queues work. The services and the config request below start at once on this thread
        // and do not wait for the cache dir or config check.
        initBackgroundTasks();
        uploadCovers();
        initServices();
        // The chain starts from the base URL that UrlConfig currently holds; requestConfig may
        // follow redirects from there.
        requestConfig(UrlConfig.getBaseUrl());

        if (AppConfig.karaokeEnabled) {
            KaraokeControllerManager.getInstance().createController(getApplicationContext());
        }

        FeatureConfig.init();

        if (!AppConfig.animationDisabled) {
            AnimDrawables.prepare(this);
        }
    }

    private void initServices() {
        MicphoneReceiver.register(getApplicationContext());
        CommandDispatcher.getInstance().start();
        AppDataManager.getInstance().init();
        // Kept in the static field so that releaseServices can destroy it later.
        speechUtility = SpeechUtility.createUtility(this,
                "appid=YOUR_APP_ID,server_url=http://dev.voicecloud.cn/VocAsit.htm");
    }

    private void releaseServices() {
        // Undoes initServices in the same order, and also resets ChallengeControl.
        MicphoneReceiver.unregister(getApplicationContext());
        CommandDispatcher.getInstance().stop();
        AppDataManager.getInstance().release();
        ChallengeControl.reset();

        // The null check and reset let a second release2 run without destroying the speech utility
        // twice.
        if (speechUtility != null) {
            speechUtility.destroy();
            speechUtility = null;
        }
    }

    private void uploadCovers() {
        Intent intent = new Intent(this, UploadBackService.class);
        intent.setAction("upload_cover");
        startService(intent);
    }

    private void initBackgroundTasks() {
        // The three steps run in order on one executor task, so the cache dir exists before the
        // hash check runs.
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                createCacheDir();
                verifyAssetHashes();
                logHostList();
            }
        });
    }


    private void logHostList() {
        String[] hostList = getResources().getStringArray(ArrayResources.host_list);
        for (String host : hostList) {
            HostLogger.getInstance().write(host);
        }
    }

    private void createCacheDir() {
        File cacheDir = new File(AppPaths.cacheDir);
        cacheDir.mkdirs();
    }

    // 校验配置文件的hash，不一致时重新解压
    private void verifyAssetHashes() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open("hash")));
            String text;
            // Reads the asset "hash" one line at a time in "name:hash" form and stops at the first
            // line that StringUtils2.isEmpty accepts. Any of the following triggers one full
            // re-extraction and ends the check: a line that does not split into exactly two parts,
            // a name containing ':', a mismatch, or any exception such as a missing asset or
            // config file.
            while (!StringUtils2.isEmpty(text = reader.readLine())) {
                String[] nameValue = text.split(":");
                if (nameValue.length != 2) {
                    unzipConfig();
                    break;
                } else {
                    String name = nameValue[0];
                    // Only the asset side is trimmed. The computed hash of the file under
                    // AppPaths.configDir must match it byte for byte, so "a.cfg:abc" against a
                    // computed "abd" re-extracts.
                    byte[] clientHashBytes = nameValue[1].trim().getBytes("utf-8");
                    byte[] serverHashBytes = HashUtils.computeHash(new File(AppPaths.configDir, name)).getBytes("utf-8");
                    if (!Arrays.equals(clientHashBytes, serverHashBytes)) {
                        unzipConfig();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            unzipConfig();
        } finally {
            IoUtils.closeQuietly(reader);
        }
    }

    private void unzipConfig() {
        try {
            // The whole config dir is deleted first so no stale files remain. If extraction then
            // fails, the failure is only logged and the dir may be left empty or incomplete.
            FileUtil.delete(new File(AppPaths.configDir));
            ZipUtils.unzip(this, "sesconfig", AppPaths.configDir, true);
        } catch (IOException e) {
            AppLogger.getInstance().error("unzip assets failed!", e);
        }
    }

    // private: the players answer PlaybackListener.requestConfig(String) (the purchase prompt), which must not take the start's config request
    private void requestConfig(final String baseUrl) {
        // Posts a ConfigRequest to baseUrl. A failed response entity and a Volley network error
        // are both only logged, and neither retries.
        new ConfigRequest(baseUrl, new DefaultResponseDelivery<>(new DefaultResponseDelivery.ResponseListener<ResponseEntity<ConfigInfoResult>>() {
            @Override
            public void onResponseFailed(ResponseEntity<ConfigInfoResult> result) {
                logConfigError(result);
            }

            @Override
            public void onResponseSuccess(ResponseEntity<ConfigInfoResult> result) {
                handleConfigResponse(result);
            }

            public void handleConfigResponse(ResponseEntity<ConfigInfoResult> result) {
                // Assumes result.Result is non-null on success; only configInfoEntity is checked
                // for null.
                ConfigInfoEntity configInfo = result.Result.configInfoEntity;
                if (configInfo != null) {
                    // The server may point to another base URL. The URL is adopted in UrlConfig
                    // and UrlStore, and the upgrade check runs, only when the server returns the
                    // URL that was just queried. For example, querying A and getting B requests B;
                    // B returning B stores B. An empty baseurl that differs from the query stores
                    // nothing and skips the upgrade check.
                    if (StringUtils2.isSameString(configInfo.baseurl, baseUrl)) {
                        UrlConfig.updateBaseUrl(configInfo.baseurl);
                        UrlStore.getInstance().setBaseUrl(configInfo.baseurl);
                        handleUpgrade(configInfo);
                    } else {
                        // 需要多跳一次
                        if (StringUtils2.isNotEmpty(configInfo.baseurl)) {
                            requestConfig(configInfo.baseurl);
                        }
                    }

                    // mobileurl is stored from every response that carries one, whether or not the
                    // base URL matched.
                    if (StringUtils2.isNotEmpty(configInfo.mobileurl)) {
                        UrlStore.getInstance().setMobileUrl(configInfo.mobileurl);
                    }
                }
            }

            public void logConfigError(ResponseEntity<ConfigInfoResult> result) {
                Log.e("MainApp", result.toString());
            }
        }),
                // 默认的处理
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("MainApp", error.toString());
                    }
                }).postRequest();
    }

    protected void handleUpgrade(ConfigInfoEntity configInfo) {
        // Any non-empty needupdate other than "0" opens UpgradeActivity with the config attached.
        // NEW_TASK is added because the intent is built on the application context.
        if (!TextUtils.isEmpty(configInfo.needupdate) && !"0".equals(configInfo.needupdate)) {
            Intent intent = new Intent(getApplicationContext(), UpgradeActivity.class);
            intent.putExtra("flag_config_info", configInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * When login is not bypassed, this opens UserCenterLoginActivity, and the answer returns in
     * onActivityResult under REQUEST_CODE. Otherwise it acts only when
     * ActionThrottle.isIntervalElapsed(2000) holds, and ignores the call silently when it does
     * not. In that case it registers a login listener with PlayQueueManager and binds this
     * activity. Result 0 calls onLoginSuccess and any other result calls onLoginFailed. The
     * listener is reused until onStop removes it.
     */
    protected final void checkLoginThen() {
        if(!AppConfig.loginBypassed){
            startActivityForResult(new Intent(this,UserCenterLoginActivity.class),REQUEST_CODE);
        } else {
            if (ActionThrottle.isIntervalElapsed(2000)) {
                if (accessListener == null) {
                    accessListener = new LoginListener() {
                        @Override
                        public void onSendCodeResult(int result, String message) {

                        }

                        @Override
                        public void onLoginResult(int result, AccessUserInfo userInfo, String message) {
                            if (result == 0) {
                                onLoginSuccess();
                            } else {
                                onLoginFailed();
                            }
                        }
                    };
                }
                PlayQueueManager.getInstance().addListener(accessListener);
                PlayQueueManager.getInstance().bindActivity(this);
            }
        }
    }

    protected void onLoginFailed() {

    }

    protected void onLoginSuccess() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the login request is handled here. RESULT_CANCELED and every other result code
        // count as a failed login.
        if(requestCode == REQUEST_CODE){
            if (resultCode == Activity.RESULT_OK) {
                onLoginSuccess();
            } else {
                onLoginFailed();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {
            // F1 works as the menu key. The event still goes to super afterwards.
            case KeyEvent.KEYCODE_F1:
                onMenuKeyPressed();
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * By default this opens the current song's challenge; subclasses override it to give the key
     * another action.
     */
    public void onMenuKeyPressed() {
        ActivityJump.startCurrentChallenge();
    }

    /**
     * Empty hook that PopupConfirmListener calls before it dismisses the popup.
     */
    protected void onPopupConfirm() {

    }

    // lifecycle state
    private static final int ST_CREATE = 1;
    /**
     * These values are stored in lifecycleState in call order, so a later state has a larger
     * number.
     */
    private static final int ST_START = 2;
    private static final int ST_RESUME = 3;
    private static final int ST_PAUSE = 4;
    private static final int ST_STOP = 5;
    private static final int ST_DESTROY = 6;


    /**
     * Marks the login activity's result in onActivityResult.
     */
    private final static int REQUEST_CODE = 888;
}
