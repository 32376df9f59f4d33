package com.iflytek.aichang.tv.componet;

import com.iflytek.aichang.tv.model.AccessUserInfo;

/** Told when the accounts bound from phones change. */
public interface AccountListener {
    void onAccountsUpdated(AccessUserInfo[] userInfos);
}
