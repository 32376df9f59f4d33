/*
 * Shows the result screen for the CoverItem passed in the launching intent: song name, a two-digit
 * score image, a star rating and remark, plus buttons to save, replay, retry the challenge or move
 * on. Input comes from D-pad keys, button clicks, commands from a paired mobile (received through
 * CommandDispatcher only while resumed) and results from the playback screen it launches. Keys,
 * clicks and commands all cancel an eight-second auto-advance countdown that would otherwise call
 * finishResult. Saving either starts UploadBackService at once or first shows
 * MobileConnectUserFragment so that onDeviceChosen can supply an account. Once an upload has
 * started, a tag on the save button turns later saves and commands into no-ops.
 */
package com.iflytek.aichang.tv.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.iflytek.aichang.tv.ArrayResources;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.app.fragment.DeviceListDialogFragment$OnDeviceChooseListener;
import com.iflytek.aichang.tv.app.fragment.MobileConnectUserFragment;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.componet.CommandDispatcher;
import com.iflytek.aichang.tv.componet.DeviceManager;
import com.iflytek.aichang.tv.componet.TvCommandHandler;
import com.iflytek.aichang.tv.controller.Cover.UploadBackService;
import com.iflytek.aichang.tv.helper.ScoreTextFormatter;
import com.iflytek.aichang.tv.model.CoverItem;
import com.iflytek.aichang.tv.model.KtvData;
import com.iflytek.aichang.tv.model.Mobile2TV;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.TV2Mobile;
import com.iflytek.aichang.tv.widget.toast.SongToast;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.challenge.widget.MarqueeTextView;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

import java.io.File;
import java.io.Serializable;

/**
 * Result page
 */
@ThirdPartyLog.PageName("page_song_result")
public class SingResultActivity extends BaseActivity implements DeviceListDialogFragment$OnDeviceChooseListener,
        TvCommandHandler {
    /**
     * Indexed by a decimal digit from 0 to 9, giving the image for that digit; initViews picks the
     * tens and units images from here.
     */
    protected static final int[] scoreDigitDrawables = new int[]{DrawableRes.zf_0,
            DrawableRes.zf_1,
            DrawableRes.zf_2,
            DrawableRes.zf_3,
            DrawableRes.zf_4,
            DrawableRes.zf_5,
            DrawableRes.zf_6,
            DrawableRes.zf_7,
            DrawableRes.zf_8,
            DrawableRes.zf_9
    };
    /**
     * Created on first use by showResultFragment and then kept, so later calls show the same
     * instance; finishResult and the back key only hide it.
     */
    Fragment resultFragment;
    private String[] singResultList = null;
    /**
     * Item being shown and saved: read from the intent, replaced when the playback screen returns
     * code 98, and stored or uploaded by save, replay and uploadWithAccount.
     */
    private CoverItem coverItem;
    private Button saveButton, replayButton, reChallengeButton;
    private ImageView star1, star2, star3, star4, star5, scoreBackground;
    private View scoreStarFlag;
    TextView tipText;
    /**
     * Put in the save button's tag once an upload has started; save and onCommand check for it.
     */
    private final String savedTag = "onSaved";

    private LinearLayout resultLayout;
    private FrameLayout resultFrame;


    /**
     * True from onCreate until the first key, click or command calls resetCountdown, and never set
     * true again, so a cancelled countdown does not restart.
     */
    boolean countdownActive = false;
    /**
     * Each message 0 shows the remaining seconds and posts itself again one second later. Starting
     * at 8, the tip reads 8, 7 and so on down to 1 over eight messages, and the ninth, about eight
     * seconds after the first, calls finishResult.
     */
    Handler countdownHandler = new Handler(new Handler.Callback() {
        // Lives in the callback rather than being reset, so a pause and resume continues from the
        // remaining value instead of starting again at 8.
        int countdown = 8;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    // Once cancelled, a message that still arrives does nothing and posts no
                    // follow-up.
                    if (countdownActive) {
                        if (countdown > 0) {
                            tipText.setVisibility(View.VISIBLE);
                            tipText.setText(countdown + "秒内无操作，自动下一首");
                            countdown--;
                            // Only one tick is pending at a time, which lets onResume use
                            // hasMessages(0) to avoid posting a second chain.
                            countdownHandler.sendEmptyMessageDelayed(0, 1000);
                        } else {
                            tipText.setVisibility(View.GONE);
                            finishResult();
                            return false;
                        }
                    }
                    return true;
            }
            return false;
        }
    });

    /**
     * Stops the countdown for good: clears the flag so no later tick posts again, hides the tip
     * and drops the pending tick.
     */
    private void resetCountdown() {
        countdownActive = false;
        tipText.setVisibility(View.GONE);
        countdownHandler.removeMessages(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        keepRunning = false;
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_sing_result);
        initViews();
        countdownActive = true;
        // Posts the first tick with no delay, so the tip shows 8 straight away.
        countdownHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initViews() {
        singResultList = getResources().getStringArray(ArrayResources.sing_rs_list);
        // May be null; in that case none of the song, score or focus setup below runs.
        coverItem = (CoverItem) getIntent().getSerializableExtra("flag_sing_result");
        MarqueeTextView songName = (MarqueeTextView) findViewById(IdRes.tv_song_name);
        TextView singResult = (TextView) findViewById(IdRes.tv_sing_remark);

        resultLayout = (LinearLayout) findViewById(IdRes.sing_result_layout);
        resultFrame = (FrameLayout) findViewById(IdRes.sing_result_frame);

        ImageView scoreTens = (ImageView) findViewById(IdRes.score_ten);
        ImageView scoreDigit = (ImageView) findViewById(IdRes.score_num);
        star1 = (ImageView) findViewById(IdRes.star_1);
        star2 = (ImageView) findViewById(IdRes.star_2);
        star3 = (ImageView) findViewById(IdRes.star_3);
        star4 = (ImageView) findViewById(IdRes.star_4);
        star5 = (ImageView) findViewById(IdRes.star_5);
        tipText = (TextView) findViewById(IdRes.sing_result_tip);
        scoreStarFlag = findViewById(IdRes.socre_star_flag);
        scoreBackground = (ImageView) findViewById(IdRes.tv_score_bg);

        saveButton = (Button) findViewById(IdRes.btn_save);
        replayButton = (Button) findViewById(IdRes.btn_replay);
        reChallengeButton = (Button) findViewById(IdRes.btn_reChallenge);

        if (coverItem != null) {
            songName.setText(coverItem.getSongName());
            // An empty totalscore means no score: the remark is hidden, the KTV image replaces the
            // score box, the star row is removed, and the remark view is re-anchored below it with
            // a 23-pixel top margin. The digit images are left untouched.
            if (StringUtils2.isEmpty((CharSequence) coverItem.getCoverEntity().totalscore)) {
                singResult.setVisibility(View.INVISIBLE);
                scoreBackground.setImageResource(DrawableRes.ktv_score_flag);
                scoreStarFlag.setVisibility(View.GONE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 23, 0, 0);
                params.addRule(RelativeLayout.BELOW, IdRes.socre_star_flag);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                singResult.setLayoutParams(params);
            } else {

                singResult.setVisibility(View.VISIBLE);
                // Remark and stars use the raw score, before the clamp below.
                singResult.setText(ScoreTextFormatter.getInstance().getRemark(coverItem.getmTotalScore()));
                updateStars(coverItem.getmTotalScore());
                scoreBackground.setImageResource(DrawableRes.bg_score_box);

                // Clamped to 0..99 because only two digit images exist; a score of 100 or more
                // shows 99, and a negative score shows 0.
                int score = coverItem.getmTotalScore();
                if (score >= 100) {
                    score = 99;
                } else if (score <= 0) {
                    score = 0;
                }
                // Example: 87 gives tens 8 and units 7; 5 gives tens 0, so the tens image is
                // hidden and only the 5 shows.
                int sT = score / 10;
                int sD = score % 10;

                if (sT == 0) {
                    scoreTens.setVisibility(View.GONE);
                } else {
                    scoreTens.setVisibility(View.VISIBLE);
                }

                scoreTens.setBackgroundResource(scoreDigitDrawables[sT]);
                scoreDigit.setBackgroundResource(scoreDigitDrawables[sD]);
            }

            // For a paused challenge, replay and save are disabled and cannot take focus, left and
            // right focus jumps directly between the next and re-challenge buttons, and
            // re-challenge starts focused.
            if (coverItem.isPauseInChallenge) {
                replayButton.setEnabled(false);
                replayButton.setFocusable(false);
                saveButton.setEnabled(false);
                saveButton.setFocusable(false);
                reChallengeButton.setNextFocusLeftId(IdRes.btn_next);

                findViewById(IdRes.btn_next).setNextFocusRightId(IdRes.btn_reChallenge);
                reChallengeButton.requestFocus();
            } else {
                // Otherwise left and right move between save and re-challenge, and focus starts on
                // replay.
                reChallengeButton.setNextFocusLeftId(IdRes.btn_save);
                saveButton.setNextFocusRightId(IdRes.btn_reChallenge);

                replayButton.requestFocus();
            }
        }

    }

    /**
     * Lights stars by score band: below 10 none, 10 to 29 one, 30 to 49 two, 50 to 69 three, 70 to
     * 89 four, and 90 or more five. A score of 65 lights three.
     */
    private void updateStars(int mTotalScore) {
        if (mTotalScore < 10) {
            star1.setImageResource(DrawableRes.star_empty);
            star2.setImageResource(DrawableRes.star_empty);
            star3.setImageResource(DrawableRes.star_empty);
            star4.setImageResource(DrawableRes.star_empty);
            star5.setImageResource(DrawableRes.star_empty);
        } else if (mTotalScore < 30) {
            star1.setImageResource(DrawableRes.star);
            star2.setImageResource(DrawableRes.star_empty);
            star3.setImageResource(DrawableRes.star_empty);
            star4.setImageResource(DrawableRes.star_empty);
            star5.setImageResource(DrawableRes.star_empty);
        } else if (mTotalScore < 50) {
            star1.setImageResource(DrawableRes.star);
            star2.setImageResource(DrawableRes.star);
            star3.setImageResource(DrawableRes.star_empty);
            star4.setImageResource(DrawableRes.star_empty);
            star5.setImageResource(DrawableRes.star_empty);
        } else if (mTotalScore < 70) {
            star1.setImageResource(DrawableRes.star);
            star2.setImageResource(DrawableRes.star);
            star3.setImageResource(DrawableRes.star);
            star4.setImageResource(DrawableRes.star_empty);
            star5.setImageResource(DrawableRes.star_empty);
        } else if (mTotalScore < 90) {
            star1.setImageResource(DrawableRes.star);
            star2.setImageResource(DrawableRes.star);
            star3.setImageResource(DrawableRes.star);
            star4.setImageResource(DrawableRes.star);
            star5.setImageResource(DrawableRes.star_empty);
        } else {
            star1.setImageResource(DrawableRes.star);
            star2.setImageResource(DrawableRes.star);
            star3.setImageResource(DrawableRes.star);
            star4.setImageResource(DrawableRes.star);
            star5.setImageResource(DrawableRes.star);
        }
    }

    /**
     * 返回键事件
     */
    @Override
    public void onBackPressed() {

        // Notifies AppDataManager before the default back handling finishes the activity.
        AppDataManager.getInstance().onResultBack();
        super.onBackPressed();

    }

    /**
     * Dispatches on resultCode only, not requestCode, for screens started here, such as the
     * playback screen that replay opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // 98 carries an updated CoverItem under coverParams; if that extra is missing, the
            // current item is kept.
            case 98:
                Serializable coverParams = data.getSerializableExtra("coverParams");
                if (coverParams != null) {
                    coverItem = (CoverItem) coverParams;
                }
                break;
            // 99 carries a command type: next leaves the page, and save runs the same save path as
            // the button.
            case 99:
                String type = data.getStringExtra("flag_cmd_type");
                if ("next".equals(type)) {
                    finishResult();
                } else if ("save".equals(type)) {
                    save(false);
                }
                break;
        }
    }

    /**
     * Shows the connect-user fragment in the result frame and hides the score layout; does nothing
     * once the activity is destroyed.
     */
    @SuppressLint("NewApi")
    private void showResultFragment() {
        if (isDestroyed()) {
            return;
        }
        if (resultFragment == null) {
            resultFragment = new MobileConnectUserFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Uses replace on the first show and show afterwards, because hiding leaves the fragment
        // added; commitAllowingStateLoss lets the commit go through even after the state has been
        // saved.
        if (!resultFragment.isAdded()) {
            transaction.replace(IdRes.sing_result_frame, resultFragment).commitAllowingStateLoss();
        } else {
            transaction.show(resultFragment).commitAllowingStateLoss();
        }
        resultLayout.setVisibility(View.GONE);
        resultFrame.setVisibility(View.VISIBLE);
    }

    /**
     * Sets replaying, which makes onCommand ignore every command until onPause clears it, then
     * stores the item and opens the MV or audio playback screen with it; that screen's result
     * comes back through onActivityResult.
     */
    protected void replay() {
        replaying = true;
        coverItem.saveCoverItem();
        Intent intent = new Intent();
        intent.putExtra("coverParams", coverItem);
        intent.putExtra("is_replay", true);
        intent.setClass(SingResultActivity.this, coverItem.getCoverEntity().isMV() ? PlayBackMVActivity.class : PlayBackAudioActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * isFromWebServer is true for a mobile command and false for the button or an activity result;
     * true skips the device choice.
     */
    protected void save(boolean isFromWebServer) {
        // The saved tag on the save button marks an upload as already started. Later save calls
        // return here, and onCommand swallows every command once it is set.
        if (saveButton.getTag() != null && savedTag.equals((String) saveButton.getTag())) {
            return;
        }

        // Without stored account info, the base class login flow runs instead and nothing is
        // uploaded here.
        if (!coverItem.saveAccountInfo()) {
            checkLoginThen();
        } else {
            // A missing or empty recording disables the save button for the rest of the page's
            // life and shows a damaged-file toast.
            if (!isCoverFileValid()) {
                saveButton.setEnabled(false);
                saveButton.setFocusable(false);
                ToastUtil.show("录音文件损坏");
                return;
            }

            // Uploads straight away when the request came from the mobile side or at most one
            // device is known. Otherwise the fragment is shown, and onDeviceChosen uploads with
            // the chosen account.
            if (isFromWebServer || DeviceManager.getInstance().getDevices().size() <= 1) {
                // Stores the item, hands it to UploadBackService with the upload_continue action,
                // reports the upload, leaves the page, and then marks the save as done.
                coverItem.saveCoverItem();
                Intent intent = new Intent(this, UploadBackService.class);
                intent.setAction("upload_continue");
                intent.putExtra(UploadBackService.COVER_ITEM_EXTRA, coverItem);
                startService(intent);
                ToastUtil.show("《" + coverItem.getSongName() + "》正在上传！准备演唱下一首吧！");
                ThirdPartyLog.getInstance().reportUploadSong(coverItem.getSongName(), coverItem.getmCoverLocalPath());
                finishResult();
                saveButton.setTag(savedTag);
            } else {
                showResultFragment();
            }

        }
    }

    /**
     * Closes this page and starts the current challenge again through ActivityJump, without the
     * result-finished notice that finishResult sends.
     */
    protected void retryChallenge() {
        finish();
        ActivityJump.startCurrentChallenge();
    }

    /**
     * A file counts as valid only if it exists at the item's local path and is longer than zero
     * bytes.
     */
    private boolean isCoverFileValid() {
        File coverFile = new File(coverItem.getmCoverLocalPath());
        return coverFile.exists() && coverFile.length() != 0;
    }

    @Override
    public void onMenuKeyPressed() {
        finishResult();
    }

    /**
     * Common exit: hides the fragment if it is showing, finishes, notifies AppDataManager, then
     * asks ActivityJump to start the current challenge and returns its answer.
     */
    protected boolean finishResult() {

        if (null != resultFragment && !resultFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(resultFragment).commitAllowingStateLoss();
        }
        finish();

        AppDataManager.getInstance().onResultFinished();
        return ActivityJump.startCurrentChallenge();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press cancels the auto-advance countdown before the key is handled.
        resetCountdown();
        switch (keyCode) {
            case KeyEvent.KEYCODE_F5:
                finishResult();
                break;
            // While the fragment shows, back only hides it, brings back the score layout with
            // focus on save, and consumes the key; otherwise back reaches onBackPressed.
            case KeyEvent.KEYCODE_BACK:
                if (null != resultFragment && !resultFragment.isHidden()) {
                    getSupportFragmentManager().beginTransaction().hide(resultFragment).commitAllowingStateLoss();
                    resultLayout.setVisibility(View.VISIBLE);
                    saveButton.requestFocus();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CommandDispatcher.getInstance().register(this);
        AppDataManager.getInstance().setResultPageShowing(true);
        // Resumes a countdown that was paused but not cancelled, continuing from its remaining
        // value.
        if (countdownActive && !countdownHandler.hasMessages(0)) {
            countdownHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Stops commands and the countdown while off screen; clearing replaying lets commands work
     * again after returning from playback.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CommandDispatcher.getInstance().unregister(this);
        AppDataManager.getInstance().setResultPageShowing(false);
        countdownHandler.removeMessages(0);
        replaying = false;
    }

    boolean replaying = false;

    @Override
    public String[] getCommandActions() {
        return KtvData.CMD.RESULT_CMD_ACTIONS;
    }

    /**
     * Reports mode 2 in the state sent to the mobile while this page is registered.
     */
    @Override
    public void fillState(TV2Mobile tv2Mobile) {
        KtvData.STATE state = tv2Mobile.getState();
        state.mode = 2;
        tv2Mobile.setState(state);
    }

    @Override
    public boolean onCommand(Mobile2TV command) {
        resetCountdown();
        boolean handled = false;
        // After an upload has started, or during a replay, every command is consumed and nothing
        // is done.
        if (saveButton.getTag() != null && savedTag.equals(saveButton.getTag())) {
            return true;
        }
        if (replaying) {
            return true;
        }
        // state commands are consumed with no action.
        if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "state")) {
            return true;
        }
        // addsong only shows a toast for the parsed song and leaves handled false, so the command
        // is reported as not handled.
        if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "addsong")) {
            SongEntity song = new Gson().fromJson(command.getParams(), SongEntity.class);
            if (null != song) {
                showSongToast(song);
            }

        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "next_saving")) {
            finishResult();
            handled = true;
        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "retry")) {
            retryChallenge();
            handled = true;
        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "replay")) {
            replay();
            handled = true;
        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "save")) {
            save(true);
            handled = true;
        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "appreciate")) {
            ToastUtil.show("此时不能播放作品哦！请退到主页再试试！");
            handled = true;
        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "savecover")) {
            // The command's params string is used directly as the account id.
            uploadWithAccount(command.getParams());
            handled = true;
        } else if (StringUtils2.isEqual((CharSequence) command.getCmd(), (CharSequence) "startplay")) {
            finishResult();
            handled = true;
        }
        // Commands matching none of the names above return false.
        return handled;
    }

    private void showSongToast(SongEntity song) {
        SongToast.show(this, song);
    }


    /**
     * The device list supplies the chosen account, which is passed straight to uploadWithAccount.
     */
    @Override
    public void onDeviceChosen(String accountId) {
        uploadWithAccount(accountId);
    }

    /**
     * Writes the given account id into the cover entity, then starts the same upload_continue
     * service call as save, leaves the page and marks the save as done.
     */
    private void uploadWithAccount(String accountId) {
        coverItem.saveCoverItem();
        coverItem.getCoverEntity().accountid = accountId;
        Intent intent = new Intent(this, UploadBackService.class);
        intent.setAction("upload_continue");
        intent.putExtra(UploadBackService.COVER_ITEM_EXTRA, coverItem);
        startService(intent);
        ToastUtil.show("《" + coverItem.getSongName() + "》正在上传！准备演唱下一首吧！");
        finishResult();
        saveButton.setTag(savedTag);
    }

    /**
     * Right moves focus to re-challenge and left moves it to replay; other keys are ignored.
     */
    @Override
    public void onDirectionKey(int keyCode) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                reChallengeButton.requestFocus();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                replayButton.requestFocus();
                break;
        }
    }


    /**
     * Every button click first cancels the countdown, then dispatches by view id.
     */
    public void onClick(View view) {
        resetCountdown();
        int id = view.getId();
        if (id == IdRes.btn_next) {
            finishResult();
        } else if (id == IdRes.btn_save) {
            save(false);
        } else if (id == IdRes.btn_replay) {
            replay();
        } else if (id == IdRes.btn_reChallenge) {
            retryChallenge();
        }
    }

}
