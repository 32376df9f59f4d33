/*
 * Carries the paging pair sent with list requests, which Gson writes as start and count. The
 * constructor takes start before count.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description 带翻页的请求基类
 */

public class ReqQryBaseParam {


    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("start")
    @Expose
    public int Start;

    public ReqQryBaseParam(int start, int count) {
        Count = count;
        Start = start;
    }
}
