/*
 * Response for the announcement roll. It holds the subtitle entries under list and the roll
 * settings under rollconfig.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Description 爱唱公告  获取数据
 */

public class GetRollTitleResult {

    @Expose
    @SerializedName("list")
    public List<RollSubtitleInfo> info;//滚动条信息

    /**
     * Preset to a new RollConfigInfo, so it is non-null when the reply has no rollconfig key.
     */
    @Expose
    @SerializedName("rollconfig")
    public RollConfigInfo rollConfigInfo  = new RollConfigInfo();//滚动条配置信息


    public static final TypeToken<GetRollTitleResult> getTypeToken() {
        return new TypeToken<GetRollTitleResult>() {
        };
    }
}
