package com.iflytek.config;

/** Device capabilities. */
public final class DeviceConfig {

    /** Same flag as AppConfig.isSetTopBox. */
    public static boolean supportSettopBox = AppConfig.isSetTopBox;

    private DeviceConfig() {
    }
}
