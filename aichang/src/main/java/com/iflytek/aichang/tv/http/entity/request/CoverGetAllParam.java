/*
 * Request body for a listing call, made of a sort type, a start value, a count and a target
 * account id.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverGetAllParam extends ReqBaseParam {
    @SerializedName("sorttype")
    @Expose
    public String sorttype;
    @SerializedName("start")
    @Expose
    public int Start = 0;
    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("targetaccountid")
    @Expose
    public String targetaccountid;


    /**
     * Stores each argument and always overwrites the zero default on Start, so a start of 20 with
     * a count of 10 is sent as start 20 and count 10.
     */
    public CoverGetAllParam(String sorttype, int start, int count, String targetaccountId) {
        this.sorttype = sorttype;
        this.Count = count;
        this.Start = start;
        this.targetaccountid = targetaccountId;
    }


}
