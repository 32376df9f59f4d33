package com.iflytek.aichang.tv.app.fragment;

/**
 * The activity under MobileConnectUserFragment: told which phone user was chosen (their account
 * id), and of left/right pressed at the ends of the list.
 */
public interface DeviceListDialogFragment$OnDeviceChooseListener {
    void onDeviceChosen(String accountId);

    void onDirectionKey(int keyCode);
}
