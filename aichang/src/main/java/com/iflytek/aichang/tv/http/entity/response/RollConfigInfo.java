/*
 * Holds the roll time string read from key "rolltime", empty when that key is absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RollConfigInfo {
    @SerializedName(value = "rolltime")
    @Expose
    public String rolltime = "";
}
