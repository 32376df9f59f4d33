/*
 * Request body carrying one cover id under the key coverid; every other field sent comes from the
 * base constructor.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DelActivityCoverParam extends ReqBaseParam {
    @SerializedName("coverid")
    @Expose
    public String coverid;

    public DelActivityCoverParam(String coverid) {
        this.coverid = coverid;
    }
}
