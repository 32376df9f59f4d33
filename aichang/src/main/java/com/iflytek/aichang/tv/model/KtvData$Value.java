/*
 * Integer codes shared by the state model: player modes, three-valued setting flags, reply message
 * types and reverb modes, plus one device-model string; KtvData$STATE defaults both its modes to
 * mode_empty.
 */
package com.iflytek.aichang.tv.model;

public interface KtvData$Value {
    // 传入值的模式
    int mode_empty = 0; // 空闲
    int mode_playing = 1; // 唱歌中
    int mode_result = 2; // 打分结果
    int mode_playback = 3; // 回放

    // 传入音效值三个状态
    int TRUE = 1;
    int FALSE = 2;
    int DISABLE = 4;

    // 命令返回的消息类型
    int type_state = 200;
    int type_history = 201; // result
    int type_users = 202;
    int type_playlist = 203;
    int type_fast_success = 204;
    int type_fast_hasLogin = 205;
    int type_fast_failed = 206;
    int type_online = 207;

    int REVERB_MODE_STUDIO = 1;
    int REVERB_MODE_KTV = 3;
    int REVERB_MODE_CONCERT= 5;
    String tmallModel = "Tmall-MagicBox";
}
