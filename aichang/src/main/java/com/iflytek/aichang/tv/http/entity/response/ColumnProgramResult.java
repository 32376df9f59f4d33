/*
 * Paged response for a column's programs. It holds ColumnEntity items under list, plus the total,
 * count and start values the server returns.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.ColumnEntity;

import java.util.List;

/**
 * Description 栏目下资源（节目）获取
 */

public class ColumnProgramResult {

    /**
     * The field name says songs, but the element type is ColumnEntity.
     */
    @SerializedName("list")
    @Expose
    public List<ColumnEntity> songResourceEntities;

    @SerializedName("total")
    @Expose
    public int Total;

    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("start")
    @Expose
    public int Start;

    public static final TypeToken<ColumnProgramResult> getTypeToken() {
        return new TypeToken<ColumnProgramResult>() {
        };
    }
}
