/*
 * Carries the server time read from key "time" as a long; it stays 0 when the key is missing.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class SystemTimeResult {
    public static final TypeToken<SystemTimeResult> getTypeToken() {
        return new TypeToken<SystemTimeResult>() {
        };
    }
    @SerializedName(value = "time")
    @Expose
    public long time;
}
