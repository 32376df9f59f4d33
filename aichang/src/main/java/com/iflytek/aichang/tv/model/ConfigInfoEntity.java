/*
 * Serializable configuration reply mapped by Gson: a base URL, the update type, info and version,
 * a download URL, a mobile URL and two boolean switches that default to false.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigInfoEntity implements Serializable  {
    private static final long serialVersionUID = 8833565793965383833L;
    @Expose
	@SerializedName("baseurl")
    public String baseurl = "";
    /**
     * The Java name differs from its key: JSON updatetype fills needupdate.
     */
    @Expose
	@SerializedName("updatetype")
    public String needupdate = "";
    @Expose
    @SerializedName("updateinfo")
    public String updateinfo = "";
    @Expose
	@SerializedName("updateversion")
    public String updateversion = "";
    @Expose
    @SerializedName("channelActivity")
    public boolean channelActivity = false;
    @Expose
    @SerializedName("fillPhone")
    public boolean fillPhone = false;
    @Expose
	@SerializedName("downloadurl")
    public String downloadurl = "";
    @Expose
    @SerializedName("mobileurl")
    public String mobileurl = "";
}
