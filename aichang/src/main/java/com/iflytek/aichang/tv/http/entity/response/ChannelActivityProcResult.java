/*
 * Draw result response holding a number num and a uuid string, both mapped by Gson through their
 * serialized names. getTypeToken gives the type to parse into.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Description 查询频道活动抽奖结果
 */

public class ChannelActivityProcResult {

    @Expose
    @SerializedName("num")
    public int num;
    @Expose
    @SerializedName("uuid")
    public String uuid;


    public static final TypeToken<ChannelActivityProcResult> getTypeToken() {
        return new TypeToken<ChannelActivityProcResult>() {
        };
    }
}
