/*
 * Carries the operation code and message of a get-code reply, each left empty when its key is
 * absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginGetCodeResult {

    @SerializedName(value = "oper_code")
    @Expose
    public String oper_code = "";

    @SerializedName(value = "message")
    @Expose
    public String message = "";
}
