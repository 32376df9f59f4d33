/*
 * Request body carrying four diagnostic text reports (network, HTTP, DNS and trace route) as plain
 * strings under camel-case keys, alongside the base fields.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CDNInfo extends ReqBaseParam{


    @SerializedName("networkInfo")
    @Expose
    public String networkInfo;

    @SerializedName("httpInfo")
    @Expose
    public String httpInfo;

    @SerializedName("dnsInfo")
    @Expose
    public String dnsInfo;

    @SerializedName("traceRouteInfo")
    @Expose
    public String traceRouteInfo;

    /**
     * Each argument is stored unchanged in the field of the same name, in the order the parameters
     * are listed.
     */
    public CDNInfo(String networkInfo, String httpInfo, String dnsInfo, String traceRouteInfo) {
        this.networkInfo = networkInfo;
        this.httpInfo = httpInfo;
        this.dnsInfo = dnsInfo;
        this.traceRouteInfo = traceRouteInfo;
    }
}
