/*
 * Photo record with Gson field names. Every field defaults to an empty string, so a key missing
 * from the JSON leaves that field empty rather than null.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.droidparts.model.Entity;

public class PhotoInfoEntity extends Entity {

    @Expose
    @SerializedName("id")
    public String id = "";
    @Expose
    @SerializedName("urlsmall")
    public String urlsmall = "";
    @Expose
    @SerializedName("description")
    public String description = "";
    @Expose
    @SerializedName("status")
    public String status = "";
    @Expose
    @SerializedName("urlsource")
    public String urlsource = "";
}
