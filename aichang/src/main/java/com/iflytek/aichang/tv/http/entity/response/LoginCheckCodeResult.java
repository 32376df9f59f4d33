/*
 * Maps a check-code login reply: operation code, message, phone number and a nested user object;
 * the strings stay empty when their keys are absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginCheckCodeResult {

    @SerializedName(value = "oper_code")
    @Expose
    public String oper_code = "";

    @SerializedName(value = "message")
    @Expose
    public String message = "";

    @SerializedName(value = "user")
    @Expose
    public LoginCheckCodeResult_User user = null;

    @SerializedName(value = "phoneNumber")
    @Expose
    public String phoneNumber = "";
}
