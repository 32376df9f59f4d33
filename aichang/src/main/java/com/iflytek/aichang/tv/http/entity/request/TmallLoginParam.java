/*
 * Login request body keyed by an open id, with Source keeping its preset default unless it is
 * changed after construction.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TmallLoginParam extends ReqBaseParam{
    @Expose
    @SerializedName("openid")
    public
    String OpenId = "";

    @Expose
    @SerializedName("source")
    public
    String Source = "taobao";

    public TmallLoginParam(String openId) {
        OpenId = openId;
    }
}
