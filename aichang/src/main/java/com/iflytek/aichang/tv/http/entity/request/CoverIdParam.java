/*
 * Request body pairing a cover id with start and count values under the keys coverid, start and
 * count.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverIdParam extends ReqBaseParam {
    @SerializedName("coverid")
    @Expose
    public String coverid;

    @SerializedName("start")
    @Expose
    public int Start = 0;
    @SerializedName("count")
    @Expose
    public int Count;

    /**
     * Start is overwritten by the argument, so its zero initializer only applies before
     * construction.
     */
    public CoverIdParam(String coverId,int start,int count){
        this.coverid = coverId;
        this.Count = count;
        this.Start = start;
    }
}
