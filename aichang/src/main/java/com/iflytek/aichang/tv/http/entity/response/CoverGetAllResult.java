/*
 * Paged response listing works as CoverEntity items under list. Total, count and start come back
 * as ints, and each one stays 0 when its key is missing.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.CoverEntity;

import java.util.List;

/**
 * Description   获取作品列表
 */

public class CoverGetAllResult {

    @SerializedName("list")
    @Expose
    public List<CoverEntity> coverEntities;

    @SerializedName("total")
    @Expose
    public int Total;

    @SerializedName("count")
    @Expose
    public int Count;

    @SerializedName("start")
    @Expose
    public int Start;

    public static final TypeToken<CoverGetAllResult> getTypeToken() {
        return new TypeToken<CoverGetAllResult>() {
        };
    }
}
