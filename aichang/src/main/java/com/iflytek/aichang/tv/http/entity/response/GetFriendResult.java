/*
 * Paged friend list response. Its entries are AccessUserInfo objects under list, together with the
 * total, count and start ints.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.AccessUserInfo;

import java.util.List;

/**
 * Description 获取好友列表
 */

public class GetFriendResult {

    @SerializedName("list")
    @Expose
    public List<AccessUserInfo> friendEntitys;

    @SerializedName("total")
    @Expose
    public int Total;

    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("start")
    @Expose
    public int Start;

    public static final TypeToken<GetFriendResult> getTypeToken() {
        return new TypeToken<GetFriendResult>() {
        };
    }
}
