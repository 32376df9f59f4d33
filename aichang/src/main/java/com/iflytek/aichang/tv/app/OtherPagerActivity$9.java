/*
 * Thread that injects one key press, down and then up, through Instrumentation; sendKeyDownUpSync
 * cannot run on the main thread, so sendKey starts one of these per press.
 */
package com.iflytek.aichang.tv.app;

import android.app.Instrumentation;

import com.iflytek.log.AppLogger;

class OtherPagerActivity$9 extends Thread {
    final OtherPagerActivity activity;
    final int keyCode;

    OtherPagerActivity$9(OtherPagerActivity activity, int keyCode) {
        this.activity = activity;
        this.keyCode = keyCode;
    }

    @Override
    public void run() {
        try {
            new Instrumentation().sendKeyDownUpSync(this.keyCode);
        } catch (Exception e) {
            AppLogger.getInstance().error("Exception when sendPointerSync" + e.toString());
        }
    }
}
