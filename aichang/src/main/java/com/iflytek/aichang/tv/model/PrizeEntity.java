/*
 * Serializable prize record with Gson names num, name, prompt and type. Missing keys leave 0,
 * empty strings or false.
 */
package com.iflytek.aichang.tv.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrizeEntity implements Serializable {
    @Expose
    @SerializedName("num")
    public int num = 0;

    @Expose
    @SerializedName("name")
    public String name = "";

    @Expose
    @SerializedName("prompt")
    public String prompt = "";

    @Expose
    @SerializedName("type")
    public boolean type = false;
}
