/*
 * Request body naming one target account by id; the constructor argument is sent under the key
 * targetaccountid.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FollowUserParam extends ReqBaseParam {
    @SerializedName("targetaccountid")
    @Expose
    public String targetaccountid;

    public FollowUserParam(String accountid) {
        this.targetaccountid = accountid;
    }
}
