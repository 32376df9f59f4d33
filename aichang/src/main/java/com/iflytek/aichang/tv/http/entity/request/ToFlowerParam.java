/*
 * Request body for lighting up a work, holding its mvid plus the to and from values, stored in the
 * constructor's order: mvid, to, from.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description 点亮（送花）
 */

public class ToFlowerParam extends ReqBaseParam {
    @Expose
    @SerializedName("mvid")
    public String mvid;

    @Expose
    @SerializedName("to")
    public String to;

    @Expose
    @SerializedName("from")
    public String from;

    public ToFlowerParam(String mvid, String to, String from) {
        this.mvid = mvid;
        this.to = to;
        this.from = from;

    }
}
