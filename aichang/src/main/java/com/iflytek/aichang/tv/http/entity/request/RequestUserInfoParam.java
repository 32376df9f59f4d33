/*
 * Request body naming a target account, with the caller's account id placed in the inherited
 * accountid field.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.utils.string.StringUtils2;

public class RequestUserInfoParam extends ReqBaseParam {

    @Expose
    @SerializedName("targetaccountid")
    public String targetaccountid;

    public RequestUserInfoParam(String accountid, String targetaccountid) {
        // Blank arguments are skipped, which leaves the inherited accountid untouched and
        // targetaccountid null.
        if (StringUtils2.isNotBlank(accountid)) {
            this.accountid = accountid;
        }
        if (StringUtils2.isNotBlank(targetaccountid)) {
            this.targetaccountid = targetaccountid;
        }

    }
}
