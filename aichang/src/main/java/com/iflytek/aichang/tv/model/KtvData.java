/*
 * Constants and plain data holders for a phone-to-TV karaoke link. CMD holds the command strings
 * and Value holds numeric codes for modes, flags and message types. STATE and STB are plain field
 * holders. STATE.mode takes one of the Value mode codes, and TV2Mobile puts a Value type code
 * together with a STATE or an STB into the message it builds.
 */
package com.iflytek.aichang.tv.model;

public interface KtvData {
    String empyt = "";

    /**
     * Each command is an exact string, and no two constants share a value, so a command is told
     * apart by its text alone.
     */
    interface CMD {
        String ECHO = "echo";   // 获取二维码数据 客户端接收
        String ISING = "ising";  // 查询是否有歌手演唱
        String STATE = "state";  // 心跳包
        String ONLINE = "online";   // 问候消息

        // 播放页面：
        String VOL_UP = "volumeup";  // 原唱音量增加
        String VOL_DOWN = "volumedown"; // 原唱音量减少
        String MICVOL_UP = "micvolumeup";    // 伴唱音量增加
        String MICVOL_DOWN = "micvolumedown";    // 伴唱音量减少
        String STARTPLAY = "startplay";  // 暂停开始
        String SAVE = "save";    // 存为我的作品
        String SAVE_COVER = "savecover";
        String NEXT = "next";    // 下一首
        String ORIGINAL = "original";   // 切换原唱
        String NEXT_SAVING = "next_saving"; // 保存并切歌
        String ADD_SONG = "addsong";    // 添加歌曲
        String DEL_SONG = "delsong";    // 删除歌曲
        /**
         * The constant name and its value differ: the string is resort, not movesong.
         */
        String MOVE_SONG = "resort";   // 移动列表歌曲，置顶或移动
        String RANDOMLIST = "randomlist";   // 随机列表歌曲
        String APPRECIATE = "appreciate";   // 打赏
        String FASTLOGIN = "fastlogin";     // 快速登录


        // 弹幕模式
        String REPLAY = "replay";   // 重唱
        String RETRY = "retry";    // 重投
        String OPEN_DANMU = "open_danmu";   // 打开弹幕
        String CLOSE_DANMU = "close_danmu"; // 关闭弹幕



        // 拖动进度指令(秒)；弹幕模式；
        String PLAY_SEEK_FORWARD = "toforward";
        String PLAY_SEEK_BACK = "toback";

        // 暂停
        String PAUSE_CHALLENGE = "pause_challenge";
        // 混响方向
        String SOUND_REVERB_UP = "sound_reverb_up";
        String SOUND_REVERB_DOWN = "sound_reverb_down";
        // 打开音效控制台
        String SOUND_CONSOLE = "soundconsole";
        // 打开分值功能
        String OPEN_SCORE = "open_score";
        // 关闭分值功能
        String CLOSE_SCORE = "close_score";
        // 打分模式
        String SCORE_MODE = "scoremode";

        /**
         * The three arrays group command names, and a name may appear in several of them:
         * STARTPLAY and ADD_SONG are in all three. DEL_SONG, MOVE_SONG, RANDOMLIST, FASTLOGIN and
         * ONLINE are in none of them.
         */
        String[] PLAY_CMD_ACTIONS = { VOL_UP, VOL_DOWN, MICVOL_UP,
                MICVOL_DOWN, STARTPLAY, NEXT, RETRY, ORIGINAL, ECHO, OPEN_SCORE, CLOSE_SCORE, SCORE_MODE, ADD_SONG, SOUND_CONSOLE,
                SOUND_REVERB_UP, SOUND_REVERB_DOWN, PAUSE_CHALLENGE };

        // 回放
        String[] REPLAY_CMD_ACTIONS = { PAUSE_CHALLENGE, ISING,  PLAY_SEEK_BACK, PLAY_SEEK_FORWARD, STARTPLAY, ADD_SONG, OPEN_DANMU, CLOSE_DANMU, VOL_DOWN, VOL_UP };

        // 结果
        String[] RESULT_CMD_ACTIONS = { NEXT_SAVING, REPLAY, SAVE, STARTPLAY, SAVE_COVER, ADD_SONG, RETRY, APPRECIATE, STATE };
    }

    /**
     * The mode codes run from 0 to 3. mode_empty is 0, so a new STATE whose mode is left at its
     * default starts out empty.
     */
    interface Value {
        String tmallModel = "Tmall-MagicBox";

        int DISABLE = 4;

        int mode_empty = 0;
        int mode_playing = 1;
        int mode_result = 2;
        int mode_playback = 3;

        /**
         * The flags are 1 and 2, not 1 and 0, so an int field left at its default of 0 is neither
         * TRUE nor FALSE.
         */
        int TRUE = 1;
        int FALSE = 2;

        // 混响模式
        int REVERB_MODE_CONCERT = 5;
        int REVERB_MODE_KTV = 3;
        int REVERB_MODE_STUDIO = 1;



        // 首次登陆
        int type_state = 200;
        // 历史列表
        int type_history = 201;
        // 用户列表
        int type_users = 202;
        // 演唱队列
        int type_playlist = 203;
        // 快速登陆成功
        int type_fast_success = 204;
        // 快速登陆失败
        int type_fast_failed = 206;
        // 快速登录用户扫码登陆
        int type_fast_hasLogin = 205;

        // 在线用户
        int type_online = 207;
    }

    /**
     * Snapshot of the TV's current playing state. TV2Mobile.equalsOfState compares two snapshots
     * through the equals method here, and the no-argument TV2Mobile constructor starts from a
     * fresh one.
     */
    class STATE {
        public int mode = 0;
        public int score;   // 本次演唱实时分值
        public int original;    // 原唱模式
        public int danmu;   // 是否打开弹幕
        public int isPause; // 挑战赛是否暂停
        public int songmode = 0;    // 从哪个入口搜索的
        public boolean evaluate;    //评测ON/OFF
        public boolean isActivity; //是否应运互动

        /**
         * Two states in different modes never match. Two states in mode_empty always match
         * whatever their other fields hold, so empty states with scores 0 and 80 are equal. In any
         * other mode, all seven remaining fields must match.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj == null || !(obj instanceof STATE))
                return false;
            STATE anotherState = (STATE) obj;

            if (mode != anotherState.mode)
                return false;
            // In empty mode the other fields are ignored, so values left over in a cleared state
            // do not make it differ from another empty one.
            if (mode == Value.mode_empty) {
                return true;
            }
            return score == anotherState.score && original == anotherState.original
                    && danmu == anotherState.danmu && isPause == anotherState.isPause
                    && songmode == anotherState.songmode && evaluate == anotherState.evaluate
                    && isActivity == anotherState.isActivity;
        }
    }

    /**
     * Set-top box description, filled by the TV2Mobile(String, int) constructor. fast_login stays
     * 0 unless a caller passes another value there.
     */
    class STB {
        public String version;  // happytv 版本号
        public String manufacturer_model;   // 机顶盒型号
        public String channel;  // 渠道标识
        public String hwlevel;  // 硬件平台标识
        public String mac;  // device mac 地址
        public String protocolno;   // 心跳协议版本号
        public int fast_login = 0; // 快速登陆标志

    }


}
