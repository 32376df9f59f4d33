/*
 * Paging counters of a query reply, read from the keys "total", "start" and "count"; each stays 0
 * when its key is missing.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespQryBaseResult {
    @SerializedName(value = "total")
    @Expose
    public int Total;

    @SerializedName(value = "start")
    @Expose
    public int Start;

    @SerializedName(value = "count")
    @Expose
    public int Count;

    @Override
    public String toString() {
        // Prints the three counters, e.g. Total 50, Start 20, Count 10 gives
        // RespQryBaseResult{Total=50, Start=20, Count=10}.
        return "RespQryBaseResult{" +
                "Total=" + Total +
                ", Start=" + Start +
                ", Count=" + Count +
                '}';
    }
}
