package com.iflytek.utils.phone;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.app.BaseApplication;

/**
 * The SIM and device ids of the phone, read from the telephony service; null where the device has
 * none (a TV box) or the app may not read them.
 */
public class PhoneUtil {

    public static String getIMSI() {
        try {
            TelephonyManager manager = telephony();
            return manager == null ? null : manager.getSubscriberId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getIMEI() {
        try {
            TelephonyManager manager = telephony();
            return manager == null ? null : manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) BaseApplication.globalContext().getSystemService(Context.TELEPHONY_SERVICE);
    }
}
