/*
 * Request body sending a list of photo entries together with a cover id under the keys list and
 * coverid.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

public class AddPhotoParam extends ReqBaseParam {
    @SerializedName("coverid")
    @Expose
    public String coverid;
    @SerializedName("list")
    @Expose
    public List<PhotoInfoEntity> list;

    /**
     * The list reference is stored as given, so later edits to that list show up in the body.
     */
    public AddPhotoParam(List<PhotoInfoEntity> list, String coverId) {
        this.list = list;
        this.coverid = coverId;
    }
}
