/*
 * Serializable winning entry with Gson names num, phone, prizeName, type and uuid. Missing keys
 * leave 0, empty strings or false, so no field starts out null.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WinningLog implements Serializable {

    @Expose
    @SerializedName("num")
    public int num = 0;

    @Expose
    @SerializedName("phone")
    public String phone = "";

    @Expose
    @SerializedName("prizeName")
    public String prizeName = "";

    @Expose
    @SerializedName("type")
    public boolean type = false;

    @Expose
    @SerializedName("uuid")
    public String uuid = "";


}
