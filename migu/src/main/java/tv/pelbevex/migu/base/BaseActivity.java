/*
 * Provides the shared base screen for the app's TV activities, with a control bar, a now-playing
 * logo, a focus box view, a loading overlay and a process-wide message bus. Two static main-looper
 * handlers send each Message to static lists of handlers: messageHandler stops at the first
 * handler that claims it, while broadcastHandler delivers it to every handler. onCreate builds the
 * views and registers receivers and this activity as a handler, and onDestroy undoes both. The
 * now-playing logo is filled from PlaybackManager when it is connected, and otherwise from a
 * loaded or fetched album. onResume and onPause pair stats reporting with adding and removing the
 * global focus listener.
 */
package tv.pelbevex.migu.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.channel.stats.agent.PageStatsAgent;
import com.common.log.LogUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.playback.util.ImageUrlUtil;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.widgets.FocusedButton;
import tv.pelbevex.migu.widgets.MagicTextView;
import tv.pelbevex.migu.widgets.MyLinearLayout;
import tv.pelbevex.migu.widgets.OrderDrawRelativeLayout;
import tv.pelbevex.migu.widgets.materialize.ProgressWheel;

public class BaseActivity extends FragmentActivity
        implements ViewTreeObserver.OnGlobalFocusChangeListener, MessageHandler {
    /**
     * Handlers registered for the whole process; they always get a message before any activity
     * handler does. These lists are static, so every BaseActivity instance shares them.
     */
    private static final ArrayList<MessageHandler> globalHandlers = new ArrayList<MessageHandler>();
    /**
     * Each live BaseActivity adds itself here in onCreate and removes itself in onDestroy, so a
     * finished screen stops receiving messages.
     */
    private static final ArrayList<MessageHandler> activityHandlers = new ArrayList<MessageHandler>();
    /**
     * Runs on the main looper, so every handleMessage2 call and every posted Runnable here runs on
     * the UI thread.
     */
    protected static final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // The loop index is kept outside the loop so that, afterwards, i == size means no
            // handler returned true.
            int i = 0;
            for (; i < globalHandlers.size(); i++) {
                if (globalHandlers.get(i).handleMessage2(message)) {
                    break;
                }
            }
            // Activity handlers are tried only when no global handler claimed the message; with
            // two global handlers both returning false, i ends at 2 == size and the activity list
            // is walked.
            if (i == globalHandlers.size()) {
                for (i = 0; i < activityHandlers.size(); i++) {
                    if (activityHandlers.get(i).handleMessage2(message)) {
                        break;
                    }
                }
                if (i == activityHandlers.size()) {
                    // The message code is logged in hex.
                    LogUtil.d("Message[0x" + Integer.toHexString(message.what) + "] NOT handled!");
                }
            }
        }
    };
    /**
     * Unlike messageHandler, every registered handler is called even after one returns true; the
     * flag only records whether anyone claimed the message, for the log below.
     */
    private static final Handler broadcastHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            boolean handled = false;
            for (int i = 0; i < globalHandlers.size(); i++) {
                boolean h = globalHandlers.get(i).handleMessage2(message);
                if (!handled && h) {
                    handled = h;
                }
            }
            for (int i = 0; i < activityHandlers.size(); i++) {
                boolean h = activityHandlers.get(i).handleMessage2(message);
                if (!handled && h) {
                    handled = h;
                }
            }
            if (!handled) {
                LogUtil.d("Broadcast Message[0x" + Integer.toHexString(message.what) + "] NOT handled!");
            }
        }
    };

    /**
     * Holds two or three loosely typed values in public fields; the two-argument constructor
     * leaves third null.
     */
    public static class Triplet {
        public Object first;
        public Object second;
        public Object third;

        public Triplet(Object first, Object second) {
            this(first, second, null);
        }

        public Triplet(Object first, Object second, Object third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

    protected OrderDrawRelativeLayout rootLayout;
    protected FrameLayout contentFrame;
    public ImageView logoImage = null;
    private OrderDrawRelativeLayout loadingContainer = null;
    private MyLinearLayout controlBar = null;
    private View songListContainer = null;
    private View diyContainer = null;
    private View logonContainer = null;
    private FocusedButton logonButton = null;
    private View searchContainer = null;
    private FocusedButton searchButton = null;
    private View settingContainer = null;
    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    public NetworkReceiver networkReceiver = new NetworkReceiver();
    public Toast toast;
    public View playLogoLayout;
    public ImageView playIcon;
    public SimpleDraweeView playBackground;
    public TextView playNameText;
    public TextView singerNameText;
    public FocusBoxView playingBar;
    /**
     * Read by playClickListener and handed to MusicActivity when playback is not connected.
     */
    public AudioAlbumEntry currentAlbum;
    public AudioAlbumEntry.Audio currentAudio;

    /**
     * Refreshes the now-playing logo whenever a broadcast with the "play" action arrives; the
     * filter registered in onCreate admits only that action.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("play")) {
                updatePlayingBar();
            }
        }
    };

    /**
     * Listens for the system's close-dialogs broadcast and ends this app's process when its reason
     * extra is "homekey".
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        private String reasonKey = "reason";
        private String homeKey = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonKey);

                // TextUtils.equals copes with a missing reason extra, which simply fails the test.
                if (TextUtils.equals(reason, homeKey)) {
                    //home键处理点击事件
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        }
    };


    /**
     * Maps a control bar button tag (1, 2, 4, 8 or 16, set in initLayout) to a global message
     * code. Any other tag gives the fallback code. The clicked view must carry an Integer tag.
     */
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            Message message = Message.obtain();
            int messageCode = (Integer) view.getTag();
            // For example, the logon button carries tag 4 and so sends 16777219 through
            // messageHandler, where global handlers get the first chance to claim it.
            message.what = messageCode == 1 ? 16777217 :
                    messageCode == 2 ? 16777218 :
                            messageCode == 4 ? 16777219 :
                                    messageCode == 8 ? 16777220 :
                                            messageCode == 16 ? 16777221 :
                                                    16842750;

            // Only codes for the five known tags are sent; the fallback code is dropped here.
            if (message.what != 16842750) {
                sendGlobalMessage(message);
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Registering before the views are built means messages from the global handlers can
        // already reach this activity.
        registerActivityHandler(this);

        setContentView(R.layout.activity_base);
        playLogoLayout = findViewById(R.id.play_logo_liner);
        playIcon = (ImageView) playLogoLayout.findViewById(R.id.playing_image);
        playBackground = (SimpleDraweeView) playLogoLayout.findViewById(R.id.playing_background_image);
        playNameText = (TextView) playLogoLayout.findViewById(R.id.playing_name_text);
        singerNameText = (TextView) playLogoLayout.findViewById(R.id.playing_singer_name_text);

        // The icon and the background share one focus listener and one click listener; each tells
        // them apart by comparing view ids with playIcon.
        playIcon.setOnFocusChangeListener(focusListener);
        playBackground.setOnFocusChangeListener(focusListener);
        playIcon.setOnClickListener(playClickListener);
        playBackground.setOnClickListener(playClickListener);

        rootLayout = (OrderDrawRelativeLayout)findViewById(R.id.MiguMusicRoot);
        // The focus box view is created in code, added with zero width and height, and its child
        // index is passed to setOrderOfLastDrawing.
        playingBar = new FocusBoxView(this);
        rootLayout.addView(playingBar, 0, 0);
        rootLayout.setOrderOfLastDrawing(rootLayout.indexOfChild(playingBar));
        contentFrame = (FrameLayout)findViewById(R.id.FragmentContent);
        logoImage = (ImageView)findViewById(R.id.Logo);
        loadingContainer = (OrderDrawRelativeLayout) findViewById(R.id.LoadingContainer);
        // Children of the loading overlay never take focus, so the overlay takes key input as a
        // whole once setLoadingState makes it focusable.
        loadingContainer.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        loadingContainer.setOnExecuteKeyEventListener(new OrderDrawRelativeLayout.KeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                // Every key except BACK is reported as handled, so only BACK passes through while
                // this listener is in effect.
                return event.getKeyCode() != KeyEvent.KEYCODE_BACK;
            }
        });

        // initLayout must run before updateLoginButton below, since it assigns logonButton and
        // controlBar.
        initLayout();

        // Subclasses supply their screen here; the base returns null, and then the frame stays
        // empty.
        View contentView = createContentView();
        if (contentView != null)
            contentFrame.addView(contentView);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);

        /*Home键监听*/
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction("play");
        registerReceiver(playReceiver, intentFilter1);
        updateLoginButton();

    }

    /**
     * Acts only while the now-playing logo is visible. When connected it shows the current audio's
     * first background, or falls back to the playlist id, and its names. When not connected it
     * hides the icon and loads info through loadPlayingInfo.
     */
    public void updatePlayingBar() {
        if (playLogoLayout.getVisibility() == View.VISIBLE) {
            if(PlaybackManager.getInstance().isConnected()) {
                playLogoLayout.setVisibility(View.VISIBLE);
                playIcon.setVisibility(View.VISIBLE);
                // Relies on getCurrentAudio returning an audio whenever the manager reports a
                // connection, since its fields are read without a null check.
                currentAudio = PlaybackManager.getInstance().getCurrentAudio();
                if (currentAudio.BACKGROUNDS != null && currentAudio.BACKGROUNDS.size() > 0)
                    playBackground.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(currentAudio.BACKGROUNDS.get(0))));
                else if (PlaybackManager.getInstance().getPlaylistId() != null) {
                    playBackground.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(PlaybackManager.getInstance().getPlaylistId())));
                }

                singerNameText.setText(currentAudio.SINGER_NAME);
                playNameText.setText(currentAudio.SONG_NAME);

            }else {
                playIcon.setVisibility(View.INVISIBLE);
                loadPlayingInfo();
            }
        }
    }

    /**
     * Asks the service for a default album. On success the album is stored in PlaybackManager and
     * shown; on error the logo and its background are hidden.
     */
    public void fetchDefaultPlayUrl() {
        ApiRequests.loadAudioAlbumPage("http://api.example/api/v3/playlist/getDefaultPlayUrl.json",
                false, this, new ApiRequests.Callback<AudioAlbumEntry>() {
            @Override
            public void onSuccess(final AudioAlbumEntry album) {
                // Callbacks that arrive after the activity began finishing are ignored, so views
                // of a closing screen are not touched.
                if(!isFinishing()){
                    // Queued on the main handler with no delay, rather than run inside the
                    // callback.
                    tv.pelbevex.migu.newappui.base.BaseActivity.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlaybackManager.getInstance().setAlbum(album);
                            showPlayingAudio();
                        }
                    }, 0L);
                }
            }

            @Override
            public void onError(String message) {
                if(!isFinishing()) {
                    playBackground.setVisibility(View.INVISIBLE);
                    playLogoLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A stopped player shows the static logo. A playing one gets a freshly loaded equalizer
     * AnimationDrawable, started once it is set on the icon.
     */
    public void updatePlayIcon() {
        if(!PlaybackManager.getInstance().isPlaying()) {
            playIcon.setImageResource(R.drawable.ic_play_logo_nofocus);
        }else {
            AnimationDrawable da = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_equalizer);
            playIcon.setImageDrawable(da);
            da.start();
        }
    }


    /**
     * Shows the first audio of the stored album. The album needs at least one audio and a non-null
     * backgrounds list. An album with no backgrounds uses the first default MusicActivity
     * background, and any other album hides the logo.
     */
    public void showPlayingAudio(){
        if (PlaybackManager.getInstance().getAlbum() != null
                && PlaybackManager.getInstance().getAlbum().audios != null
                && PlaybackManager.getInstance().getAlbum().audios.size() > 0) {
            updatePlayIcon();
            if (PlaybackManager.getInstance().getAlbum().backgrounds.size() > 0)
                playBackground.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(PlaybackManager.getInstance().getAlbum().backgrounds.get(0))));
            else
                playBackground.setImageURI(Uri.parse(ImageUrlUtil.getImageUrl(MusicActivity.defaultBackgrounds[0])));

            singerNameText.setText(PlaybackManager.getInstance().getAlbum().audios.get(0).SINGER_NAME);
            playNameText.setText(PlaybackManager.getInstance().getAlbum().audios.get(0).SONG_NAME);

            playLogoLayout.setVisibility(View.VISIBLE);
            playBackground.setVisibility(View.VISIBLE);
        }else {
            playBackground.setVisibility(View.INVISIBLE);
            playLogoLayout.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * A missing album or audio list triggers a network fetch. Otherwise showing is queued on the
     * main handler, so an album with an empty audio list reaches showPlayingAudio and gets hidden
     * there.
     */
    public void loadPlayingInfo(){
        if(PlaybackManager.getInstance().getAlbum() == null || PlaybackManager.getInstance().getAlbum().audios == null){
            fetchDefaultPlayUrl();
        }else {
            tv.pelbevex.migu.newappui.base.BaseActivity.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showPlayingAudio();
                }
            }, 0L);
        }
    }

    /**
     * Adds a handler once: nulls and handlers already in the list are ignored, so registering
     * twice still yields one delivery.
     */
    private void registerActivityHandler(MessageHandler handler) {
        if (handler != null && !activityHandlers.contains(handler)) {
            activityHandlers.add(handler);
        }
    }

    private void unregisterActivityHandler(MessageHandler handler) {
        if (handler != null && activityHandlers.contains(handler)) {
            activityHandlers.remove(handler);
        }
    }

    /**
     * Global handlers outrank activity handlers in messageHandler and are called first in
     * broadcastHandler, in the order they were added.
     */
    public static void registerGlobalHandler(MessageHandler handler) {
        if (handler != null && !globalHandlers.contains(handler)) {
            globalHandlers.add(handler);
        }
    }

    public static void unregisterGlobalHandler(MessageHandler handler) {
        if (handler != null && globalHandlers.contains(handler)) {
            globalHandlers.remove(handler);
        }
    }

    /**
     * Runnables posted through postGlobal or postGlobalDelayed can be cancelled here only by
     * passing the same instance.
     */
    public static void removeGlobalCallbacks(Runnable r) {
        messageHandler.removeCallbacks(r);
    }

    public static void postGlobal(Runnable r) {
        messageHandler.post(r);
    }

    public static void postGlobalDelayed(Runnable r, long delay) {
        messageHandler.postDelayed(r, delay);
    }

    /**
     * Delivered to the first handler that returns true; see messageHandler.
     */
    public static void sendGlobalMessage(Message msg) {
        messageHandler.sendMessage(msg);
    }

    /**
     * Delivered to every registered handler; see broadcastHandler.
     */
    public static void broadcastMessage(Message msg) {
        broadcastHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage2(Message message) {
        switch (message.what) {
            case 50331649:
                updateLoginButton();
                if (LoginManager.getInstance().isLoggedIn() && !TextUtils.isEmpty(LoginManager.getInstance().getPhoneNumber())) {
                    ApiRequests.checkMvOrder(LoginManager.getInstance().getPhoneNumber(), this, new ApiRequests.Callback<CheckUserMVOrderEntry>() {
                        @Override
                        public void onSuccess(CheckUserMVOrderEntry entry) {
                            MyApplication.getInstance().setReady(entry.hasMVOrder);
                        }

                        @Override
                        public void onError(String message) {
                            MyApplication.getInstance().setReady(false);
                        }
                    });
                } else {
                    MyApplication.getInstance().setReady(false);
                }
                break;
        }

        return false;
    }

    /**
     * logonButton must already be assigned by initLayout.
     */
    protected void updateLoginButton() {
        if (LoginManager.getInstance().isLoggedIn()) {
            logonButton.setImageResources(R.drawable.control_bar_logon_focused, R.drawable.control_bar_logon_highlight);
        } else {
            logonButton.setImageResources(R.drawable.control_bar_logon_focused, R.drawable.control_bar_logon_normal);
        }
    }

    /**
     * Do what ever things to create and initialize the content
     */
    protected View createContentView() {
        // Returning null leaves contentFrame empty.
        return null;
    }

    public FocusBoxView getPlayingBar() {
        return playingBar;
    }

    public void animateFocusView(View view) {
        // Moves the shared focus box onto the given view; restoreLastFocus and the focus listener
        // use this.
        playingBar.moveToView(view);
    }

    public void hidePlayingBar(){
        playingBar.setVisibility(View.INVISIBLE);
    }

    public void showPlayingBar(){
        playingBar.setVisibility(View.VISIBLE);
    }

    /**
     * The delay is in milliseconds, and showing runs on the main thread through messageHandler.
     */
    public void showPlayingBarDelayed(int duration){
        postGlobalDelayed(new Runnable() {
            @Override
            public void run() {
                showPlayingBar();
            }
        }, duration);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Each resume reports a page start named after the concrete subclass; onPause reports the
        // matching end.
        MusicAgent.onPageStart(this, this.getClass().getSimpleName());

        // The second stats agent is used only when the session tag equals this constant.
        if ("014BD09".equals(MyApplication.getInstance().getSessionTag())) {
            PageStatsAgent.onPageStart(this, "");
        }
        // Added here and removed in onPause, so lastFocusedView is tracked only while the activity
        // is in front.
        rootLayout.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
        updatePlayingBar();
        // Both branches right-align the control bar (-1 is RelativeLayout.TRUE) and differ only in
        // the right margin, which uses a separate dimension while audio is playing.
        if(PlaybackManager.getInstance().isPlaying()){
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.playing_mode_control_bar_margin_right);
            controlBar.setLayoutParams(lp);
        }else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) controlBar.getLayoutParams();
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
            lp.rightMargin = getResources().getDimensionPixelSize(R.dimen.control_bar_margin_right);
            controlBar.setLayoutParams(lp);
        }
    }

    protected void hidePlayingLogo(){
        playLogoLayout.setVisibility(View.GONE);
    }


    /**
     * Builds a new map on each call with the page id, the album name and a fixed event number, for
     * use by callers as page parameters.
     */
    public HashMap<String,String> createPageParams(String albumName, String pageId){
        HashMap<String,String> params = new HashMap<>();
        params.put("page_id",pageId);
        params.put("album_name", albumName);
        params.put("event_num","805");
        return params;
    }


    /**
     * Called by screens on each resume to refresh what they show; the frame has nothing to load.
     */
    protected void loadData() {
    }

    /**
     * Focus leaving the content upward goes to the control bar.
     */
    public void moveFocusAboveTabs() {
        controlBar.requestFocus();
    }

    public void focusPlayingLogo(){
        // The icon is asked for focus only when the logo is visible, since a hidden logo should
        // not take focus.
        if(playLogoLayout.getVisibility() == View.VISIBLE){
            playIcon.requestFocus();
        }
    }

    @Override
    protected void onStop() {
        // Runs before super.onStop so the check starts as soon as the activity leaves the screen;
        // the check itself runs on its own thread.
        checkAppInBackground();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Undoes each registration made in onCreate; dropping the activity handler keeps the
        // static list from holding this finished activity.
        super.onDestroy();

        unregisterReceiver(homeKeyReceiver);
        unregisterReceiver(networkReceiver);
        unregisterReceiver(playReceiver);
        unregisterActivityHandler(this);
    }

    public void onPlaybackUpdate() {}

    /**
     * Wires the control bar: assigns its five buttons the tags 1, 2, 4, 8 and 16 that
     * controlClickListener maps to messages, and sets key rules for moving focus between the bar,
     * the content and the now-playing logo.
     */
    protected void initLayout() {
        controlBar = (MyLinearLayout) findViewById(R.id.ControlBarRegion);
        controlBar.setOnExecuteKeyEventListener(new MyLinearLayout.KeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent evt) {
                boolean handled = false;

                // Only key-down events while focus is inside the bar are considered; anything not
                // handled returns false and falls to default focus search.
                View focus = controlBar.findFocus();
                if (focus != null) {
                    if (evt.getAction() == KeyEvent.ACTION_DOWN) {
                        int currentTag;
                        switch (evt.getKeyCode()) {
                            case KeyEvent.KEYCODE_DPAD_UP:
                                // UP is swallowed so focus cannot leave the bar upward.
                                handled = true; // consumes it
                                break;
                            case KeyEvent.KEYCODE_DPAD_DOWN:
                                contentFrame.requestFocus();
                                handled = true;
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // The focused view must carry an Integer tag; only the search
                                // button (tag 8) hands LEFT over to the content frame.
                                currentTag = (Integer)focus.getTag();
                                if (currentTag == 8) {
                                    contentFrame.requestFocus();
                                    handled = true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                currentTag = (Integer)focus.getTag();
                                // RIGHT from the settings button (tag 16) goes to the play icon
                                // when the logo is visible; the key is consumed either way, so
                                // focus never wanders further right.
                                if (currentTag == 16) {
                                    if(playLogoLayout.getVisibility() == View.VISIBLE)
                                        playIcon.requestFocus();
                                    handled = true;
                                }
                                break;
                        }
                    }
                }

                return handled;
            }
        });

        songListContainer = controlBar.findViewById(R.id.ControlSongListContainer);
        FocusedButton btn = (FocusedButton)songListContainer.findViewById(R.id.ControlSongList);
        btn.setZoomOutAnimate(true);
        btn.setImageResources(R.drawable.control_bar_song_list_focused, R.drawable.control_bar_song_list_normal);
        btn.setTag(1);
        btn.setOnClickListener(controlClickListener);

        diyContainer = controlBar.findViewById(R.id.ControlDIYContainer);
        btn = (FocusedButton)diyContainer.findViewById(R.id.ControlDIY);
        btn.setZoomOutAnimate(true);
        btn.setImageResources(R.drawable.control_bar_diy_focused, R.drawable.control_bar_diy_normal);
        btn.setTag(2);
        btn.setOnClickListener(controlClickListener);

        logonContainer = controlBar.findViewById(R.id.ControlLogonContainer);
        logonButton = (FocusedButton)logonContainer.findViewById(R.id.ControlLogon);
        logonButton.setZoomOutAnimate(true);
        logonButton.setImageResources(R.drawable.control_bar_logon_focused, R.drawable.control_bar_logon_normal);
        logonButton.setTag(4);
        logonButton.setOnClickListener(controlClickListener);

        searchContainer = controlBar.findViewById(R.id.ControlSearchContainer);
        searchButton = (FocusedButton)searchContainer.findViewById(R.id.ControlSearch);
        searchButton.setZoomOutAnimate(true);
        searchButton.setImageResources(R.drawable.control_bar_search_focused, R.drawable.control_bar_search_normal);
        searchButton.setTag(8);
        searchButton.setOnClickListener(controlClickListener);

        settingContainer = controlBar.findViewById(R.id.ControlSettingContainer);
        btn = (FocusedButton)settingContainer.findViewById(R.id.ControlSetting);
        btn.setZoomOutAnimate(true);
        btn.setImageResources(R.drawable.control_bar_setting_focused, R.drawable.control_bar_setting_normal);
        btn.setTag(16);
        btn.setOnClickListener(controlClickListener);
    }

    /**
     * Asks for the single topmost task. If its top activity belongs to another package, the app is
     * taken to be in the background and playback is disconnected. An empty task list or our own
     * package changes nothing.
     */
    public void checkAppInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ActivityManager manager = (ActivityManager) BaseActivity.this.getSystemService(ACTIVITY_SERVICE);
                final List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
                if (!runningTasks.isEmpty()) {
                    ComponentName topActivity = runningTasks.get(0).topActivity;
                    if (topActivity != null && !TextUtils.equals(topActivity.getPackageName(), getPackageName())) {
                        LogUtil.d("App go bg...");
                        PlaybackManager.getInstance().disconnect();
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MusicAgent.onPageEnd(this, this.getClass().getSimpleName());
        if ("014BD09".equals(MyApplication.getInstance().getSessionTag())) {
            PageStatsAgent.onPageEnd();
        }
        cancelToast();
        // Pairs with the listener added in onResume.
        rootLayout.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
        controlClickListener = null;

        // No enter animation (0) and the app's exit animation for this transition.
        this.overridePendingTransition(0, R.anim.default_activity_exit_anim);
    }

    public void showLoading(int type) {
        this.setLoadingState(true, type);
    }

    public void hideLoading() {
        this.setLoadingState(false, 0);
    }

    /**
     * Hiding passes type 0, so the text is reset to the loading string even while the overlay is
     * hidden.
     */
    private void setLoadingState(boolean visible, int type) {
        applyLoadingState(visible, type, loadingContainer);
    }

    private void applyLoadingState(boolean isLoading, int type, OrderDrawRelativeLayout container) {
        if(container != null) {
            container.setVisibility(isLoading? View.VISIBLE: View.INVISIBLE);
            // Type 0 gives the loading text, 1 the deleting text, and any other value the none
            // string; for example showLoading(1) shows the deleting text.
            int messageResId = type == 0 ? R.string.loading :
                    type == 1 ? R.string.deleting : R.string.none;
            MagicTextView tv = (MagicTextView)container.findViewById(R.id.LoadingText);
            tv.setText(messageResId);
            // The overlay takes focus only while loading, which together with its key listener
            // holds all keys but BACK.
            container.setFocusable(isLoading);
            ProgressWheel pw = (ProgressWheel) container.findViewById(R.id.progress_wheel);
            if(isLoading) {
                // The progress wheel may be absent from the layout, so it is null-checked in both
                // branches.
                if (pw != null) {
                    pw.startSpinning();
                }
            } else {
                if (pw != null) {
                    pw.stopSpinning();
                }
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // MENU key-down is swallowed for every screen; other keys, and MENU key-up, go to the
        // default dispatch.
        if(event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_MENU)
            return true;
        return super.dispatchKeyEvent(event);
    }

    /**
     * Updated by the global focus listener while the activity is resumed; may be null if focus has
     * not changed yet.
     */
    private View lastFocusedView;

    @Override
    public void onGlobalFocusChanged(View from, View to) {
        lastFocusedView = to;
    }

    public void restoreLastFocus() {
        if (lastFocusedView != null) {
            animateFocusView(lastFocusedView);
        }
    }


    /**
     * One Toast is created once and reused, so a new message replaces the text of the one on
     * screen instead of queueing a second toast.
     */
    public void showToast(String message) {
        if (toast == null) {
            toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        }
        toast.setText(message);
        toast.show();
    }

    public void cancelToast() {
        if (toast != null)
            toast.cancel();
    }

    /**
     * For the play icon, gaining focus moves the box onto it, shows the stop or play image and
     * hides the box view. Losing focus brings the box view back and restores the equalizer or the
     * unfocused play image. Any other view just shows the box and moves it there on focus.
     */
    public View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == playIcon.getId()) {
                if(PlaybackManager.getInstance().isPlaying()) {
                    if (hasFocus) {
                        ((ImageView) v).setImageResource(R.drawable.ic_stop_logo);
                        BaseActivity.this.animateFocusView(v);
                        getPlayingBar().setVisibility(View.GONE);
                    } else {
                        // A new equalizer drawable is loaded and started each time the icon loses
                        // focus while audio plays.
                        AnimationDrawable da = (AnimationDrawable) getResources().getDrawable(R.drawable.ic_equalizer);
                        ((ImageView) v).setImageDrawable(da);
                        da.start();
                        getPlayingBar().setVisibility(View.VISIBLE);
                    }
                }else {
                    if (hasFocus) {
                        ((ImageView) v).setImageResource(R.drawable.ic_play_logo);
                        BaseActivity.this.animateFocusView(v);
                        getPlayingBar().setVisibility(View.GONE);
                    }else {
                        getPlayingBar().setVisibility(View.VISIBLE);
                        ((ImageView) v).setImageResource(R.drawable.ic_play_logo_nofocus);
                    }
                }

            } else if (hasFocus) {
                getPlayingBar().setVisibility(View.VISIBLE);
                BaseActivity.this.animateFocusView(v);
            }

        }
    };

    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When connected, the icon click toggles play and pause, and the image is
            // picked from the state before that call. The background opens MusicActivity to
            // resume. When not connected, the icon does nothing, and the background opens
            // MusicActivity with currentAlbum passed under "audio_track_list".
            if (PlaybackManager.getInstance().isConnected()) {
                if (v.getId() == playIcon.getId()) {
                    if(PlaybackManager.getInstance().isPlaying()) {
                        ((ImageView) v).setImageResource(R.drawable.ic_play_logo);
                    }else {
                        ((ImageView) v).setImageResource(R.drawable.ic_stop_logo);
                    }
                    PlaybackManager.getInstance().togglePlayPause();
                } else {
                    Intent intent = new Intent(BaseActivity.this, MusicActivity.class);
                    intent.putExtra("player_resume_play", true);
                    startActivity(intent);
                }
            } else {
                if(v.getId() != playIcon.getId()) {
                    Intent intent = new Intent(BaseActivity.this, MusicActivity.class);
                    // MusicActivity receives the album through the application's transfer map
                    // under this key, not through the intent.
                    MyApplication.putTransfer("audio_track_list", currentAlbum);
                    startActivity(intent);
                }

            }
        }
    };

}
