/*
 * Request body sending a phone number and a code; serviceType stays at "104" because the
 * constructor never changes it.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginCheckCodeParam extends ReqBaseParam {
    @SerializedName("phone")
    @Expose
    public String Phone = "";
    @SerializedName("code")
    @Expose
    public String Code = "";
    @SerializedName("serviceType")
    @Expose
    public String ServiceType = "104";

    public LoginCheckCodeParam(String phone,String code){
        this.Phone = phone;
        this.Code = code;
    }
}
