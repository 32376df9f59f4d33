/*
 * Paged list of ActInfo entries with total, count and start.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.ActInfo;

import java.util.List;

/**
 * Description 获取活动列表
 */

public class GetActivityListResult {
    /**
     * isjoin and canjoin arrive as strings, not booleans, so callers compare them as text, and
     * each is null when its key is absent.
     */
    @Expose
    @SerializedName("isjoin")
    public String isJoin;
    @Expose
    @SerializedName("canjoin")
    public String canJoin;

    @Expose
    @SerializedName("list")
    public List<ActInfo> entities;

    @Expose
    @SerializedName("total")
    public int Total;
    @Expose
    @SerializedName("count")
    public int Count;
    @Expose
    @SerializedName("start")
    public int Start;


    public static final TypeToken<GetActivityListResult> getTypeToken() {
        return new TypeToken<GetActivityListResult>() {
        };
    }
}
