/*
 * Request body sending an activity id and an sn value under the keys activityId and sn.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelActivityProcParam extends ReqBaseParam {
    @SerializedName("activityId")
    @Expose
    public String activityId;
    @SerializedName("sn")
    @Expose
    public String sn;


    /**
     * The first argument becomes activityId and the second becomes sn.
     */
    public ChannelActivityProcParam(String actvityId,String sn) {
        this.activityId = actvityId;
        this.sn = sn;
    }
}
