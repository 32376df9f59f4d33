/*
 * Request body carrying a single cover id under the key coverid, alongside the inherited base
 * fields.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverGetByIdParam extends ReqBaseParam {
    @SerializedName("coverid")
    @Expose
    public String coverid;

    public CoverGetByIdParam(String coverid) {
        this.coverid = coverid;
    }
}
