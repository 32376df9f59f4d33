/*
 * Request body for the announcement roll that adds province and city to the base parameters. The
 * constructor takes province first, the reverse of the field order.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Description 爱唱公告  请求参数设置
 */

public class RollTitlesParam extends ReqBaseParam{
    @Expose
    @SerializedName("city")
    public String city;
    @Expose
    @SerializedName("province")
    public String province;


    public RollTitlesParam(String province, String city) {
        this.province = province;
        this.city = city;
    }
}
