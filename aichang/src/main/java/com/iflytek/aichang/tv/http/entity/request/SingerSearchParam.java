/*
 * Request body for a search that puts a program number, sign info, the paging pair and a list of
 * top-list ids on the base parameters.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SingerSearchParam extends ReqBaseParam {
    /**
     * Both strings start empty, but the constructor overwrites them with whatever is passed, null
     * included.
     */
    @Expose
    @SerializedName("signinfo")
    public String signinfo = "";

    @Expose
    @SerializedName("programno")
    public String programno = "";

    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("start")
    @Expose
    public int Start;

    @SerializedName("toplist")
    @Expose
    public List<String> toplist;

    /**
     * The argument order is programno, signinfo, start, count, toplist.
     */
    public SingerSearchParam(String programno, String signinfo, int start, int count, List<String> toplist) {
        this.programno = programno;
        this.signinfo = signinfo;
        Count = count;
        Start = start;
        this.toplist = toplist;
    }
}
