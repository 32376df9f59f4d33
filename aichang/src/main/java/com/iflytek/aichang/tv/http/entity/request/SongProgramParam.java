/*
 * Request body for the resources under a program number, with start and count for paging. The
 * constructor argument order is programno, start, count.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SongProgramParam extends ReqBaseParam {
    @Expose
    @SerializedName("programno")
    public String programno;

    @SerializedName("count")
    @Expose
    public int Count;
    @SerializedName("start")
    @Expose
    public int Start;

    public SongProgramParam(String programno, int start, int count) {
        this.programno = programno;
        Count = count;
        Start = start;
    }
}
