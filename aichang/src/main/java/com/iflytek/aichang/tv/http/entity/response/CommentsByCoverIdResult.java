/*
 * Paged response of comments for one cover. It holds CommentsEntity items plus total, count and
 * start, with the int fields left at 0 when absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.CommentsEntity;

import java.util.List;

/**
 * Description 查看评论
 */

public class CommentsByCoverIdResult {

    @SerializedName("list")
    @Expose
    public List<CommentsEntity> list;

    @SerializedName("total")
    @Expose
    public int Total;

    @SerializedName("count")
    @Expose
    public int Count;

    @SerializedName("start")
    @Expose
    public int Start;

    public static final TypeToken<CommentsByCoverIdResult> getTypeToken() {
        return new TypeToken<CommentsByCoverIdResult>() {
        };
    }
}
