/*
 * Request body that sends a list of photo entries under the key list; the list is stored by
 * reference, so edits made before serialization are included.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.aichang.tv.model.PhotoInfoEntity;

import java.util.List;

public class CheckPhotoParam extends ReqBaseParam {
    @SerializedName("list")
    @Expose
    public List<PhotoInfoEntity> list;

    public CheckPhotoParam(List<PhotoInfoEntity> list) {
        this.list = list;
    }
}
