/*
 * Common status header of server replies: a return code, its description and the server time, all
 * strings left empty when their keys are absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RespBaseResult {

    @SerializedName(value = "returncode")
    @Expose
    public String returncode = "";

    @SerializedName(value = "description")
    @Expose
    public String description = "";

    @SerializedName(value = "servertime")
    @Expose
    public String servertime = "";
    /**
     * Return code that marks success; returncode is a String, so compare with equals, not ==.
     */
    public static final String CODE_SUCCESS =  "0000";

    @Override
    public String toString() {
        // Quotes each value so an empty field shows as '' rather than vanishing.
        return "RespBaseResult{" +
                "returncode='" + returncode + '\'' +
                ", description='" + description + '\'' +
                ", servertime='" + servertime + '\'' +
                '}';
    }
}
