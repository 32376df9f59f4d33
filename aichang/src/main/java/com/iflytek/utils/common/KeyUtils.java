package com.iflytek.utils.common;

import android.view.InputDevice;
import android.view.KeyEvent;

/** Key event helpers. */
public final class KeyUtils {

    private KeyUtils() {
    }

    /** A key from the remote (a keyboard or D-pad source, or one with no source given). */
    public static boolean isRemoteKeyEvent(KeyEvent event) {
        if (event == null) return false;
        int source = event.getSource();
        return source == InputDevice.SOURCE_UNKNOWN
                || (source & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD
                || (source & InputDevice.SOURCE_DPAD) == InputDevice.SOURCE_DPAD;
    }
}
