/*
 * Runs the activity's onPopupConfirm hook, then dismisses its popup; activity must be set before
 * the first click.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;

class PopupConfirmListener implements View.OnClickListener {

    BaseActivity activity;
    
    @Override
    public void onClick(View v) {
        activity.onPopupConfirm();
        activity.popupWindow.dismiss();
    }
    
}
