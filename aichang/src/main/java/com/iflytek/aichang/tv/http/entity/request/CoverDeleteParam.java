/*
 * Request body sending a list of id entries under the key list; the constructor always replaces
 * the null initializer with its argument.
 */
package com.iflytek.aichang.tv.http.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.iflytek.aichang.tv.model.IdEntity;

import java.util.List;

public class CoverDeleteParam extends ReqBaseParam {
    @SerializedName("list")
    @Expose
    public List<IdEntity> list = null;

    public CoverDeleteParam(List<IdEntity> list) {
        this.list = list;
    }
}
