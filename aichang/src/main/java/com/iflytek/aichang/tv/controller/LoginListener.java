package com.iflytek.aichang.tv.controller;

import com.iflytek.aichang.tv.model.AccessUserInfo;

/** Told the outcome of asking for an SMS code and of logging in; result 0 is success. */
public interface LoginListener {
    void onSendCodeResult(int result, String message);

    void onLoginResult(int result, AccessUserInfo userInfo, String message);
}
