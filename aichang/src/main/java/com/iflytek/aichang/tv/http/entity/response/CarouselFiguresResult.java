/*
 * Response shape with a photo list under the key list and an overdue value. getTypeToken supplies
 * the Gson type used to parse the reply into this class.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

/**
 * Description 获取照片列表
 */

public class CarouselFiguresResult {

    @Expose
    @SerializedName("list")
    public List<PhotoInfoEntity> photoInfoEntities;

    /**
     * Parsed as a long, and it stays 0 when the key is absent.
     */
    @Expose
    @SerializedName("overdue")
    public long overdue;

    public static final TypeToken<CarouselFiguresResult> getTypeToken() {
        return new TypeToken<CarouselFiguresResult>() {
        };
    }
}
