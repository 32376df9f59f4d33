/*
 * Request body for the search screen. It carries a tag type, the tag text and the paging pair.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description 搜索界面  点歌请求参数设置
 */

public class SongSearchParam extends ReqBaseParam {
    @SerializedName("signinfo")
    @Expose
    public String signinfo;

    /**
     * 信息标签类型
     */
    @SerializedName("signtype")
    @Expose
    public String signtype;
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
     * The argument order is signtype then signinfo, the reverse of the field order, so swapping
     * them sends the text as the type.
     */
    public SongSearchParam(String signtype, String signinfo, int start, int count) {
        this.signtype = signtype;
        this.signinfo = signinfo;
        Count = count;
        Start = start;
    }
}
