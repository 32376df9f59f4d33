package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.model.AccessUserInfo;

/** Told when the users of the connected phones change. */
public interface DeviceListener {
    void onUsersChanged(AccessUserInfo[] users);
}
