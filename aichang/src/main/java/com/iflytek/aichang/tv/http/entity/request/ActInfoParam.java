/*
 * Request body carrying a program number with start and count values, sent under the keys
 * programno, start and count along with the inherited base fields.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActInfoParam extends ReqBaseParam {
    @SerializedName("programno")
    @Expose
    public String programno = "";
    @SerializedName("start")
    @Expose
    public int Start = 0;
    @SerializedName("count")
    @Expose
    public int Count;

    public ActInfoParam(String programno, int start, int count){
        this.programno = programno;
        this.Count = count;
        this.Start = start;
    }
}
