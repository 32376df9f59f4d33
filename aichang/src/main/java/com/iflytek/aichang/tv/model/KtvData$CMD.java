/*
 * Defines the string tokens for remote commands, whose constant names do not always match their
 * values (MOVE_SONG is "resort", PLAY_SEEK_BACK is "toback"), and groups them into per-mode
 * whitelists. ONLINE, MOVE_SONG, DEL_SONG, RANDOMLIST and FASTLOGIN belong to none of the three
 * arrays.
 */
package com.iflytek.aichang.tv.model;

public interface KtvData$CMD {
    String STATE = "state";
    String ONLINE = "online";

    String NEXT = "next";
    String RETRY = "retry";
    String REPLAY = "replay";

    String STARTPLAY = "startplay";
    String PAUSE_CHALLENGE = "pause_challenge";
    String MOVE_SONG = "resort";
    String DEL_SONG = "delsong";
    String ADD_SONG = "addsong";
    String NEXT_SAVING = "next_saving";
    String PLAY_SEEK_BACK = "toback";
    String PLAY_SEEK_FORWARD = "toforward";
    String SAVE = "save";
    String SAVE_COVER = "savecover";
    String VOL_UP = "volumeup";
    String VOL_DOWN = "volumedown";
    String MICVOL_UP = "micvolumeup";
    String MICVOL_DOWN = "micvolumedown";
    String OPEN_DANMU = "open_danmu";
    String CLOSE_DANMU = "close_danmu";
    String ECHO = "echo";
    String ORIGINAL = "original";
    String APPRECIATE = "appreciate";
    String SOUND_REVERB_UP = "sound_reverb_up";
    String SOUND_REVERB_DOWN = "sound_reverb_down";
    String OPEN_SCORE = "open_score";
    String CLOSE_SCORE = "close_score";
    String SCORE_MODE = "scoremode";
    String ISING = "ising";
    String RANDOMLIST = "randomlist";
    String FASTLOGIN = "fastlogin";
    String SOUND_CONSOLE = "soundconsole";

    // 播放、结果、回放时可接受的命令
    String[] PLAY_CMD_ACTIONS = {VOL_UP, VOL_DOWN, MICVOL_UP, MICVOL_DOWN, STARTPLAY, NEXT, RETRY, ORIGINAL, ECHO, OPEN_SCORE, CLOSE_SCORE, SCORE_MODE,ADD_SONG,SOUND_CONSOLE,SOUND_REVERB_UP,
            SOUND_REVERB_DOWN, PAUSE_CHALLENGE};
    /**
     * No volume or mic commands here; saving, replay and appreciation are only listed for this
     * mode.
     */
    String[] RESULT_CMD_ACTIONS = {NEXT_SAVING, REPLAY, SAVE, STARTPLAY, SAVE_COVER, ADD_SONG, RETRY, APPRECIATE, STATE};
    /**
     * Only speaker volume is adjustable during playback, not mic volume; seeking, danmu and ising
     * are only listed here.
     */
    String[] REPLAY_CMD_ACTIONS = {PAUSE_CHALLENGE, ISING, PLAY_SEEK_BACK, PLAY_SEEK_FORWARD,STARTPLAY, ADD_SONG, OPEN_DANMU, CLOSE_DANMU, VOL_DOWN, VOL_UP};
}
