/*
 * Splash response holding a poster string plus beginTime and endTime as longs. Each long is left
 * at 0 when its key is absent.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class GetSplashResult {

    @Expose
    @SerializedName("poster")
    public String poster;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    @Expose
    @SerializedName("beginTime")
    public long beginTime;

    public static final TypeToken<GetSplashResult> getTypeToken() {
        return new TypeToken<GetSplashResult>() {
        };
    }

}
