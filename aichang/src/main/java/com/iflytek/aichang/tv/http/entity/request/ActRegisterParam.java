/*
 * Request body pairing a uuid with a phone number; the superclass constructor fills the shared
 * base fields before both are stored.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActRegisterParam extends ReqBaseParam {
    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("phone")
    @Expose
    public String phone;


    public ActRegisterParam(String uuid, String phone) {
        this.phone = phone;
        this.uuid = uuid;
    }
}
