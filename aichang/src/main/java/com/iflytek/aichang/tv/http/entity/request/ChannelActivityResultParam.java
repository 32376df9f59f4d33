/*
 * Request body carrying an activity id, a phone number and a uuid.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelActivityResultParam extends ReqBaseParam {
    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("activityId")
    @Expose
    public String activityId;
    @SerializedName("phone")
    @Expose
    public String phone;

    /**
     * The argument order (activity id, phone, uuid) differs from the field order, so callers must
     * pass the values in this order.
     */
    public ChannelActivityResultParam(String activityId,String phone, String uuid ) {
        this.activityId = activityId;
        this.phone = phone;
        this.uuid = uuid;
    }


}
