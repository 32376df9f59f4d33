/*
 * Response shape holding the photo entries read from the JSON key list. getTypeToken returns a
 * fresh anonymous TypeToken so that Gson keeps the generic type.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

public class AddPhotoResult {

    @Expose
    @SerializedName("list")
    public List<PhotoInfoEntity> photoInfoEntities;



    public static final TypeToken<AddPhotoResult> getTypeToken() {
        return new TypeToken<AddPhotoResult>() {
        };
    }
}
