/*
 * Request body carrying a cover id and a target account. Note that the coverid field goes out
 * under the JSON name mvid, not coverid.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendFlowerParam extends ReqBaseParam {
    @Expose
    @SerializedName("mvid")
    public String coverid;

    @Expose
    @SerializedName("targetaccountid")
    public String targetaccountid;

    public SendFlowerParam(String coverid,String targetaccountid) {
        this.coverid = coverid;
        this.targetaccountid = targetaccountid;
    }
}
