/*
 * Opens the play list, then dismisses the owning activity's popup; activity must be set before the
 * first click.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

class PlayListClickListener implements View.OnClickListener {

    BaseActivity activity;

    @Override
    public void onClick(View v) {
        ActivityJump.startPlayList();
        activity.popupWindow.dismiss();
    }
}
