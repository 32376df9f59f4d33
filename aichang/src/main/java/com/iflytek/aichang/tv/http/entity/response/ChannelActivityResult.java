/*
 * Response describing a channel's latest activity: its id, name, images, prizes and two kinds of
 * logs. The log list holds plain strings, while winningLogs holds WinningLog objects.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.PrizeEntity;
import com.iflytek.aichang.tv.model.WinningLog;

import java.io.Serializable;
import java.util.List;

/**
 * Description 查询频道的最新活动
 */

public class ChannelActivityResult implements Serializable {

    @Expose
    @SerializedName("activityId")
    public String activityId;

    @Expose
    @SerializedName("prizes")
    public List<PrizeEntity> prizes;

    @Expose
    @SerializedName("logs")
    public List<String> logs;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("prizeImage")
    public String prizeImage;

    @Expose
    @SerializedName("bgImage")
    public String bgImage;

    @Expose
    @SerializedName("winningLogs")
    public List<WinningLog> winningLogs;

    public static final TypeToken<ChannelActivityResult> getTypeToken() {
        return new TypeToken<ChannelActivityResult>() {
        };
    }
}
