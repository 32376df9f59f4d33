/*
 * Request body holding two ids, sent as uid and fid; the constructor takes them in that order.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckRelationParam extends ReqBaseParam {

    @SerializedName("uid")
    @Expose
    public String uid;
    @SerializedName("fid")
    @Expose
    public String fid;

    public CheckRelationParam(String uid, String fid) {
        this.uid = uid;
        this.fid = fid;
    }
}
