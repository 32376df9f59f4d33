package com.iflytek.aichang.tv.common;

/** Fixed values of the app. */
public final class AppConstants {

    /** Where sung covers are saved before upload: the recordings folder the app makes at its start. */
    public static final String coverPath = AppPaths.cacheDir;

    private AppConstants() {
    }
}
