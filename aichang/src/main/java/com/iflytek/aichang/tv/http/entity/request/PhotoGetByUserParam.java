/*
 * Request body asking about one target account with start and count values, sent as
 * targetaccountid, start and count.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoGetByUserParam extends ReqBaseParam {
    @SerializedName("targetaccountid")
    @Expose
    public String targetaccountid;
    @SerializedName("start")
    @Expose
    public int Start = 0;
    @SerializedName("count")
    @Expose
    public int Count;

    /**
     * The arguments are stored as given, with start replacing the zero default.
     */
    public PhotoGetByUserParam(String targetaccountid,int start,int count){
        this.targetaccountid = targetaccountid;
        this.Count = count;
        this.Start = start;
    }
}
