/*
 * Nested user object of a check-code reply; the JSON key "identityID" lands in the field spelled
 * identifyID.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginCheckCodeResult_User {

    @SerializedName(value = "identityID")
    @Expose
    public String identifyID = "";
}
