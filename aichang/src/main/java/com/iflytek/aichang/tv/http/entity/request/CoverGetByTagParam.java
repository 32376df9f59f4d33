/*
 * Request body with a tag, its tag type, and a start and count pair.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverGetByTagParam extends ReqBaseParam {
    @SerializedName("tag")
    @Expose
    public String tag;
    @SerializedName("tagtype")
    @Expose
    public String tagtype;
    @SerializedName("start")
    @Expose
    public int Start = 0;
    @SerializedName("count")
    @Expose
    public int Count;

    /**
     * The type argument goes into tagtype, and Count and Start are set from the last two
     * arguments, which replaces the zero default on Start.
     */
    public CoverGetByTagParam(String tag,String type,int start,int count){
        this.tag = tag;
        this.tagtype=type;
        this.Count = count;
        this.Start = start;
    }
}
