package com.iflytek.utils.phone;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Locale;

/**
 * The access point of the active network: the APN name on a mobile network, else the network type
 * ("wifi", "ethernet"); null when offline.
 */
public class ApnUtil {

    public static String getApn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null) {
            return null;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && info.getExtraInfo() != null) {
            return info.getExtraInfo().toLowerCase(Locale.US);
        }
        return info.getTypeName().toLowerCase(Locale.US);
    }
}
