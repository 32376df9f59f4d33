/*
 * Registration request body built from an open id and a poster. Source and Gender keep their
 * preset defaults.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TmallRegisterParam extends ReqBaseParam {
    @Expose
    @SerializedName("openid")
    public
    String OpenId = "";

    @Expose
    @SerializedName("source")
    public
    String Source = "taobao";

    @Expose
    @SerializedName("nickname")
    public
    String Nickname = "";

    @Expose
    @SerializedName("gender")
    public
    String Gender = "male";

    @Expose
    @SerializedName("poster")
    public
    String Poster = "";

    public TmallRegisterParam(String openId,String poster) {
        OpenId = openId;
        // The open id doubles as the nickname, so a null openId leaves both fields null.
        Nickname = openId;
        Poster = poster;
    }
}
