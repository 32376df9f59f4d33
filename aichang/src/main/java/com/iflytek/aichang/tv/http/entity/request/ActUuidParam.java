/*
 * Request body holding only a uuid; passing null replaces the empty-string default.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActUuidParam extends ReqBaseParam {
    @SerializedName("uuid")
    @Expose
    public String uuid = "";

    public ActUuidParam(String uuid) {
        this.uuid = uuid;
    }
}
