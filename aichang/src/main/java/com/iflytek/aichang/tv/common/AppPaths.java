package com.iflytek.aichang.tv.common;

import android.os.Environment;

/** The app's folders on the box's storage; each path ends with "/". */
public final class AppPaths {

    /** Downloads such as the upgrade APK. */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/aichang/";
    /** Recordings and other files kept between songs. */
    public static final String cacheDir = BASE_DIR + "cache/";
    /** The scoring engine's settings, unpacked from the asset "sesconfig". */
    public static final String configDir = BASE_DIR + "config/";
    /** Files of the running session, deleted when the app is released. */
    public static final String tempDir = BASE_DIR + "temp/";

    private AppPaths() {
    }
}
