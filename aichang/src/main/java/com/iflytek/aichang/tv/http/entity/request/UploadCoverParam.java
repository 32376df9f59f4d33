/*
 * Request body that wraps one CoverEntity, which Gson writes as the nested object cover alongside
 * the base parameters.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.aichang.tv.model.CoverEntity;

/**
 * Description 设置封面
 */

public class UploadCoverParam extends ReqBaseParam {
    @Expose
    @SerializedName("cover")
    public CoverEntity cover;

    public UploadCoverParam(CoverEntity coverEntity) {
        cover = coverEntity;
    }
}
