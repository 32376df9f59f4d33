/*
 * Base activity for playback screens that also takes commands from a mobile controller. While
 * resumed, it registers with CommandDispatcher and marks playback active in AppDataManager, and
 * onPause undoes both. loadCoverInfo fetches a cover asynchronously, and both callback classes
 * deliver the result to the target field, so setTarget must be called before loadCoverInfo.
 * onCommand maps command strings to hooks that are empty here and overridden by subclasses, and
 * fillState reports mode, pause and danmu state back to the controller.
 */
package com.iflytek.aichang.tv.app;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.iflytek.aichang.tv.common.AppConfig;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.componet.TvCommandHandler;
import com.iflytek.aichang.tv.http.request.GetCoverInfoRequest;
import com.iflytek.aichang.tv.model.CoverEntity;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.KtvData;
import com.iflytek.aichang.tv.model.Mobile2TV;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.aichang.tv.model.TV2Mobile;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.lyrics.LyricLine;
import com.iflytek.challenge.player.ChallengePlayer;
import com.iflytek.challenge.player.VolumeController;
import com.iflytek.log.AppLogger;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:播放类Activity属性的抽象
 */
public abstract class PlayBackActivity extends BaseActivity implements TvCommandHandler {

    /**
     * When non-null, fillState reports state even without a replay, and createCacheDir ends
     * third-party listen logging for it.
     */
    protected CoverEntity coverEntity;

    protected ChallengePlayer player;
    //歌词
    protected ArrayList<LyricLine> lyricLines;

    //播放command
    protected List<String> commandList;


    /**
     * fillState treats the screen as a replay only when this is set and the intent's is_replay
     * extra is true; createCacheDir returns it under the coverParams extra.
     */
    public CoverItem coverItem;//用做回传数据

    /**
     * Rebuilt as a new object by each convertCoverToSong call.
     */
    protected SongResourceEntity songResource;

    protected final int timeoutMs = 5000;

    /**
     * True until the first onResume and again after each onStop.
     */
    public boolean stopped = true;
    private VolumeController volumeController;

    /**
     * Activity that the cover-info callbacks call into; it need not be this instance.
     */
    PlayBackActivity target;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        stopped = false;
        super.onResume();
        CommandDispatcher.getInstance().register(this);
        AppDataManager.getInstance().setPlayBackActive(true);
    }

    /**
     * Set by verifyAssetHashes on the first pause and never cleared in this class.
     */
    boolean paused = false;

    @Override
    protected void onPause() {
        // Sets the paused flag before the superclass pause runs.
        verifyAssetHashes();
        super.onPause();
        CommandDispatcher.getInstance().unregister(this);
        AppDataManager.getInstance().setPlayBackActive(false);
        unzipConfig();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    public void setTarget(PlayBackActivity target) {
        this.target = target;
    }

    /**
     * The request is posted asynchronously; results arrive later through the two listener objects,
     * which skip all work if this activity is finishing.
     */
    public void loadCoverInfo(String coverid) {
        GetCoverInfoRequest coverInfoRequest = new GetCoverInfoRequest(
                coverid,
                new PlayBackActivity$1(this),
                new PlayBackActivity$2(this));
        coverInfoRequest.postRequest();
    }

    /**
     * Copies only the resource fields; covertype is stored as resourcetype, and fields such as
     * singername and serverDate are not carried over.
     */
    public void convertCoverToSong(CoverEntity cover) {
        songResource = new SongResourceEntity();
        songResource.encryptlyricspath = cover.encryptlyricspath;
        songResource.resourceno = cover.resourceno;
        songResource.resourcename = cover.resourcename;
        songResource.status = cover.status;
        songResource.resourcetype = cover.covertype;
        songResource.scoretype = cover.scoretype;
        songResource.resourcepath = cover.resourcepath;
    }

    public void showError(String error) {
        // Runs the same unzipConfig hook that startplay and createCacheDir run before the toast
        // appears.
        unzipConfig();
        ToastUtil.show(error);
    }


    @Override
    public String[] getCommandActions() {
        return KtvData.CMD.REPLAY_CMD_ACTIONS;
    }

    @Override
    public void fillState(TV2Mobile tv2Mobile) {
        // Example: with is_replay true but coverItem null and coverEntity null, the state is left
        // untouched.
        boolean isReplay = coverItem != null && getIntent().getBooleanExtra("is_replay", false);
        if (isReplay || coverEntity != null) {
            KtvData.STATE state = tv2Mobile.getState();
            state.mode = 3;
            // In this class initServices() is always false, so isPause is reported only when
            // a subclass overrides it. It is 2 while playing and 1 otherwise.
            if (player != null && initServices()) {
                state.isPause = player.isPlaying() ? 2 : 1;
            }
            state.danmu = setupExceptionHandler();
            tv2Mobile.setState(state);
        }
    }

    // 1 = danmu on, 2 = danmu off
    protected int setupExceptionHandler() {
        return AppConfig.getInstance().isDanmuEnabled() ? 1 : 2;
    }

    /**
     * Override to allow pause-state reporting in fillState.
     */
    protected boolean initServices() {
        return false;
    }

    @Override
    public boolean onCommand(Mobile2TV cmd) {
        // Stays true for every control command and for unknown commands; only startplay and
        // addsong return false.
        boolean discard = true;
        String command = cmd.getCmd();
        AppLogger.getInstance().log("PlayBace cmd:" + command);
        if (StringUtils2.isEqual(command, "pause_challenge")) {
            uploadCovers();
        } else if (StringUtils2.isEqual(command, "toback")) {
            initBackgroundTasks();
        } else if (StringUtils2.isEqual(command, "toforward")) {
            logHostList();
        } else if (StringUtils2.isEqual(command, "ising")) {
            releaseServices();
        } else if (StringUtils2.isEqual(command, "volumedown")) {
            volumeDown();
        } else if (StringUtils2.isEqual(command, "volumeup")) {
            volumeUp();
        } else if (StringUtils2.isEqual(command, "open_danmu")) {
            setDanmuVisible(true);
        } else if (StringUtils2.isEqual(command, "close_danmu")) {
            setDanmuVisible(false);
        } else if (StringUtils2.isEqual(command, "startplay")) {
            unzipConfig();
            discard = false;
        }else if(StringUtils2.isEqual(cmd.getCmd(), "addsong")){
            // Params are parsed as JSON into a SongEntity; a null result skips addSong but still
            // returns false, and malformed JSON makes Gson throw.
            SongEntity song = new Gson().fromJson(cmd.getParams(),SongEntity.class);
            if(song!=null)
                addSong(song);
            discard = false;
        }
        return discard;
    }


    /**
     * Called only with a non-null song parsed from an addsong command.
     */
    protected abstract void addSong(SongEntity song);

    /**
     * This and the empty hooks below run for the ising, open_danmu, close_danmu, pause_challenge,
     * toback and toforward commands.
     */
    protected void releaseServices() {
    }

    protected void setDanmuVisible(boolean visible) {

    }

    protected void uploadCovers() {

    }

    protected void initBackgroundTasks() {

    }

    protected void logHostList() {

    }

    // region volumeController
    private void volumeUp() {
        // The controller is created on the first volume command and reused afterwards.
        if (volumeController == null) {
            volumeController = new VolumeController(this);
        }
        int currentVolume = volumeController.getVolume();
        int VOLUME_STEP = 10;
        // Steps up by 10 and clamps at 100: 80 becomes 90, 90 becomes 100, 95 becomes 100; at 100
        // or above nothing is set.
        if (currentVolume < 100) {
            volumeController.setVolume((currentVolume <= 100 - VOLUME_STEP) ? currentVolume + VOLUME_STEP : 100);
        }
    }

    private void volumeDown() {
        if (volumeController == null) {
            volumeController = new VolumeController(this);
        }
        int currentVolume = volumeController.getVolume();
        int VOLUME_STEP = 10;
        // Steps down by 10 and clamps at 0: 15 becomes 5, 10 becomes 0 because 10 is not above the
        // step, 5 becomes 0; at 0 or below nothing is set.
        if (currentVolume > 0) {
            volumeController.setVolume((currentVolume > VOLUME_STEP) ? currentVolume - VOLUME_STEP : 0);
        }
    }
    //endregion


    public void createCacheDir() {

        // Ends listen logging, sets result code 98 with coverItem under coverParams for the
        // calling activity, then runs the unzipConfig hook; the activity is not finished here.
        if (coverEntity != null)
            ThirdPartyLog.getInstance().endListen(coverEntity);
        Intent intent = new Intent();
        intent.putExtra("coverParams", coverItem);
        setResult(98, intent);
        unzipConfig();
    }

    public void verifyAssetHashes() {
        // Only the first call changes the flag; later calls leave it true.
        if (!paused) {
            paused = true;
        }
    }


    // Hook for subclasses, also called when the activity pauses
    protected void unzipConfig() {

    }

}
