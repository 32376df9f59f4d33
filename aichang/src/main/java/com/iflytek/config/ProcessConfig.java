package com.iflytek.config;

import android.app.ActivityManager;
import android.app.Service;

/** When the app's process may end. */
public final class ProcessConfig {

    private static final ProcessConfig instance = new ProcessConfig();

    private ProcessConfig() {
    }

    public static ProcessConfig getInstance() {
        return instance;
    }

    /** The service is ending and none of the app's screens is visible any more. */
    public boolean shouldKillProcess(Service service) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
