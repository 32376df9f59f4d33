/*
 * User identity record with five string ids, each empty by default and mapped from JSON keys of
 * the same names.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class TaoBaoUser {

    @Expose
    @SerializedName("userID")
    public String userID = "";

    @Expose
    @SerializedName("selfDefine")
    public String selfDefine = "";

    @Expose
    @SerializedName("zalritixID")
    public String zalritixID = "";

    @Expose
    @SerializedName("identityID")
    public String identityID = "";

    @Expose
    @SerializedName("taobaoID")
    public String taobaoID = "";

    /**
     * Positional indexes tie each value to its label. The label for selfDefine is written in lower
     * case as selfdefine.
     */
    @Override
    public String toString() {
        return String.format(Locale.getDefault(),
                "userID=%1$s; selfdefine=%2$s; zalritixID=%3$s; identityID=%4$s; taobaoID=%5$s",
                userID, selfDefine, zalritixID, identityID, taobaoID);
    }
}
