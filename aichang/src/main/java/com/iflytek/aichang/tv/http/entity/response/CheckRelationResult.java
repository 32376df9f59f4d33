/*
 * Response with a single friend-status string. It is preset to empty, so a reply without the key
 * yields an empty string rather than null.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Description 验证好友关系
 */

public class CheckRelationResult {
    @Expose
    @SerializedName("friendstatus")
    public String friendstatus = "";//好友状态

    public static final TypeToken<CheckRelationResult> getTypeToken() {
        return new TypeToken<CheckRelationResult>() {
        };
    }
}
