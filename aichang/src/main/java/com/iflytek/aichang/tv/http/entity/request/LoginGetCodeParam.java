/*
 * Request body that sends one phone-or-email string under emailOrPhone. The constructor sets type
 * to "phone", and serviceType keeps its fixed "104".
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginGetCodeParam extends ReqBaseParam {
    @SerializedName("emailOrPhone")
    @Expose
    public String PhoneOrEmail="";
    @SerializedName("type")
    @Expose
    public String Type="";
    @SerializedName("serviceType")
    @Expose
    public String ServiceType="104";

    public LoginGetCodeParam(String phoneOrEmail){
        this.PhoneOrEmail = phoneOrEmail;
        this.Type = "phone";
    }
}
