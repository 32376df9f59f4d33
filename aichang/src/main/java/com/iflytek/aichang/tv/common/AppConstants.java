package com.iflytek.aichang.tv.common;

/** Fixed values of the app. */
public final class AppConstants {

    /** Where sung covers are saved before upload. */
    public static final String coverPath = AppPaths.cacheDir + "cover/";

    private AppConstants() {
    }
}
