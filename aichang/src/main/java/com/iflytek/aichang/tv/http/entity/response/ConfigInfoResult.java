/*
 * Response carrying one ConfigInfoEntity, read from the JSON key config. getTypeToken gives Gson
 * the type to parse into.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.ConfigInfoEntity;

/**
 * Description 获取配置信息
 */

public class ConfigInfoResult {


    @Expose
    @SerializedName("config")
    public ConfigInfoEntity configInfoEntity;


    public static final TypeToken<ConfigInfoResult> getTypeToken() {
        return new TypeToken<ConfigInfoResult>() {
        };
    }
}
