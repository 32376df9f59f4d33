/*
 * Request body pairing a cover id with start and count values under the keys coverid, start and
 * count.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoGetParam extends ReqBaseParam {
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
     * Start and Count are taken directly from the arguments, with no range checks.
     */
    public PhotoGetParam(String coverid,int start,int count){
        this.coverid = coverid;
        this.Count = count;
        this.Start = start;
    }
}
