/*
 * Detail response for one cover. The singer name and friend status arrive beside the CoverEntity
 * rather than inside it, so readers take them from this object.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.CoverEntity;

/**
 * Description 获取作品明细
 */

public class CoverGetByIdResult {

    @Expose
    @SerializedName("cover")
    public CoverEntity coverEntity;

    @Expose
    @SerializedName("singername")
    public String singername;

    @Expose
    @SerializedName("friendstatus")
    public String friendstatus;

    public static final TypeToken<CoverGetByIdResult> getTypeToken() {
        return new TypeToken<CoverGetByIdResult>() {
        };
    }
}
