/*
 * Response holding a single info string about an activity's prizes. getTypeToken gives Gson the
 * type to parse into.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Description 查询活动中奖信息
 */

public class GetActivityPrizeResult {

    @Expose
    @SerializedName("info")
    public String info;


    public static final TypeToken<GetActivityPrizeResult> getTypeToken() {
        return new TypeToken<GetActivityPrizeResult>() {
        };
    }
}
