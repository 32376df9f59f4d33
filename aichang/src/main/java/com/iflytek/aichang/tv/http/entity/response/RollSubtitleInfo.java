/*
 * Holds the subtitle string read from key "subtitle", empty when that key is absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RollSubtitleInfo {
    @SerializedName(value = "subtitle")
    @Expose
    public String subtitle = "";
}
