package com.iflytek.aichang.tv.app.fragment;

/**
 * Told which bound phone user was picked for an upload, and of the direction keys that leave the
 * user list.
 */
public interface DeviceListDialogFragment$OnDeviceChooseListener {
    void onDeviceChosen(String accountId);

    void onDirectionKey(int keyCode);
}
