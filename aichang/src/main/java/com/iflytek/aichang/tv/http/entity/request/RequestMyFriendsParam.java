/*
 * Request body for a friend list. It adds ucid and the paging pair to the base parameters, and
 * Gson writes them as ucid, start and count.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description 我的好友
 */

public class RequestMyFriendsParam extends ReqBaseParam {

    @SerializedName("ucid")
    @Expose
    public String ucid;

    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("start")
    @Expose
    public int Start;

    public RequestMyFriendsParam(String ucid, int start, int count) {
        this.ucid = ucid;
        Count = count;
        Start = start;
    }
}
