/*
 * Response carrying a single ActInfo, read from the JSON key activity. getTypeToken gives Gson the
 * type to parse into.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.ActInfo;

/**
 * Description 查询活动信息
 */

public class GetActivityInfoResult {



    @Expose
    @SerializedName("activity")
    public ActInfo activity;

    public static final TypeToken<GetActivityInfoResult> getTypeToken() {
        return new TypeToken<GetActivityInfoResult>() {
        };
    }
}
