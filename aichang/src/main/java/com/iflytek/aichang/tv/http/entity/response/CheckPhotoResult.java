/*
 * Response shape whose JSON list of photo entries lands in the field ids, even though it holds
 * PhotoInfoEntity objects rather than bare ids.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

public class CheckPhotoResult {
    @Expose
    @SerializedName("list")
    public List<PhotoInfoEntity> ids;


    public static final TypeToken<CheckPhotoResult> getTypeToken() {
        return new TypeToken<CheckPhotoResult>() {
        };
    }
}
