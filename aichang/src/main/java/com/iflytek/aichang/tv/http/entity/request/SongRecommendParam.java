/*
 * Request body shared by the recommendation and chart song lists. It carries a list of top-list
 * resource ids plus the paging pair.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description 推荐  与    排行榜  点歌请求参数设置
 */

public class SongRecommendParam extends ReqBaseParam {
    /**
     * 获取得到的资源编号能取得资源信息
     * 能有多个值
     */
    @SerializedName("toplist")
    @Expose
    public List<String> toplist;
    /**
     * 返回每页记录条数
     */
    @SerializedName("count")
    @Expose
    public int Count;

    /**
     * 返回记录列表开始游标值
     */
    @SerializedName("start")
    @Expose
    public int Start;

    /**
     * The argument order is toplist, start, count, which differs from the field order.
     */
    public SongRecommendParam(List<String> toplist, int start, int count) {
        this.toplist = toplist;
        this.Count = count;
        this.Start = start;
    }
}
