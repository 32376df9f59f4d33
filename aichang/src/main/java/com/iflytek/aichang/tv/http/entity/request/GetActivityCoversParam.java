/*
 * Request body combining a program number, a uuid, and start and count values.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetActivityCoversParam extends ReqBaseParam {
    @SerializedName("programno")
    @Expose
    public String programno;
    @Expose
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("start")
    @Expose
    public int Start;
    @Expose
    @SerializedName("count")
    public int Count;

    /**
     * Arguments arrive as program number, start, count, uuid. Start and Count have no initializers
     * here, but the constructor sets both.
     */
    public GetActivityCoversParam(String programno, int start, int count, String uuid){
        this.programno = programno;
        this.Count = count;
        this.Start = start;
        this.uuid = uuid;
    }
}
