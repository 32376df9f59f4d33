/*
 * Turns a click on a tagged panel tile into navigation. panelItemClickListener reads the tile's
 * listInfo, hands it over through MyApplication's transfer store, reports it, and then either
 * starts an activity at once or runs a request chain whose callback opens a player:
 * loadAudioAlbum, getMvAlbum, or getLiveData followed by getDirectSpeedingUrl. The three focus
 * listeners draw the shared highlight frame through baseActivity's content view, so they need
 * onAttach to have run first. Account screens pass through checkLogin, which starts a login and
 * reports its outcome as a global message rather than resuming the navigation.
 */
package tv.pelbevex.migu.newappui.panel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.PlaybackManager;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.DiyActivity;
import tv.pelbevex.migu.activities.MarketingActivity;
import tv.pelbevex.migu.activities.SettingActivity;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.activities.CleanCacheActivity;
import tv.pelbevex.migu.newappui.activities.HomeStationActivity;
import tv.pelbevex.migu.newappui.activities.IntroductionActivity;
import tv.pelbevex.migu.newappui.activities.MainActivity;
import tv.pelbevex.migu.newappui.activities.MemberServiceActivity;
import tv.pelbevex.migu.newappui.activities.MiguLiveActivity;
import tv.pelbevex.migu.newappui.activities.MiguRankActivity;
import tv.pelbevex.migu.newappui.activities.MusicAlbumActivity;
import tv.pelbevex.migu.newappui.activities.MusicSpecialActivity;
import tv.pelbevex.migu.newappui.activities.MvListActivity;
import tv.pelbevex.migu.newappui.activities.MyCollectionActivity;
import tv.pelbevex.migu.newappui.activities.MySongListActivity;
import tv.pelbevex.migu.newappui.activities.PopSingerActivity;
import tv.pelbevex.migu.newappui.activities.RecentPlayActivity;
import tv.pelbevex.migu.newappui.activities.SingerInformationActivity;
import tv.pelbevex.migu.newappui.appmanage.AppLauncher;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.LiveDataEntry;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.Constants;
import tv.pelbevex.migu.util.ViewScaleUtils;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.DirectSpeedingUrlEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

/**
 * Base for panels. It holds the shared focus-frame listeners, click routing by listInfo.ACTION and
 * the login gate. clickBusy blocks a second click until the first is settled. Every branch clears
 * it, either at once or in its request callback.
 */
public class PanelFragment extends Fragment {
    /**
     * Set in onAttach and read by every focus listener and by the click listener, so none of them
     * may fire before the fragment is attached.
     */
    protected BaseActivity baseActivity;
    /**
     * Empty by default; only the PlayVideo branch reads it, appending it to a fixed prefix for the
     * album name when the host is MainActivity.
     */
    public String pageTitle = "";
    public boolean clickBusy;
    /**
     * False by default, so reportPanelClick sends nothing until a subclass or caller turns it on.
     */
    public boolean statsEnabled;
    /**
     * Not assigned in this class; while it stays null, reportPanelClick leaves out album_name.
     */
    protected MainActivity mainActivity;
    /**
     * The same object that is stored in baseActivity, kept with its plain Activity type; the
     * PlayVideo branch tests it with instanceof MainActivity.
     */
    Activity hostActivity;

    /**
     * Empty hook for subclasses; this class never calls it.
     */
    public void onInitView() {

    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onResumeData() {

    }

    /**
     * Empty hook for subclasses; nothing in this class calls it.
     */
    public void onPageShow() {

    }

    /**
     * Called from onCreate with getArguments(), which is null when no arguments bundle was set, so
     * an override must accept null.
     */
    public void loadData(Bundle arguments) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onAttach before onCreate, so an override of loadData can
        // already use baseActivity and hostActivity.
        loadData(getArguments());
    }

    /**
     * Only sent when statsEnabled is set and listInfo is non-null. album_name is added only when
     * mainActivity is set; event_num is always "801".
     */
    public void reportPanelClick(MainPanelLayoutEntry.listInfo listInfo) {
        if (statsEnabled && listInfo != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("event_num", "801");
            params.put("product_name", listInfo.NAME);
            params.put("product_id", listInfo.ID);
            params.put("action_name", listInfo.ACTION);
            if (mainActivity != null) {
                params.put("album_name", mainActivity.getCurrentBoxName());
            }
            // The event is logged under the name "v4_main_click" against getActivity(), with the
            // parameter map built above.
            MusicAgent.onEvent(getActivity(), "v4_main_click", params);
        }
    }

    /**
     * The same activity is kept as hostActivity and baseActivity. The cast throws
     * ClassCastException unless the activity is a BaseActivity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        baseActivity = (BaseActivity) activity;
    }

    /**
     * Gives the focused view the plain frame. Unlike the top and bottom listeners, it neither
     * raises the view nor resets its scale on blur.
     */
    public View.OnFocusChangeListener focusScrollListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                // The content view is made visible on each focus gain, before the frame is drawn
                // on it.
                baseActivity.getContentView().setVisibility(View.VISIBLE);
                baseActivity.getContentView().highlightViewPlain(v);
            }
        }
    };

    /**
     * bringToFront keeps the focused view above its siblings while it is framed. On blur, only the
     * scale is reset.
     */
    public View.OnFocusChangeListener focusTopListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                v.bringToFront();
                baseActivity.getContentView().setVisibility(View.VISIBLE);
                baseActivity.getContentView().highlightAndFocus(v);
            } else {
                ViewScaleUtils.resetScale(v);
            }
        }
    };

    /**
     * Behaves like focusTopListener, except that the frame is drawn by
     * highlightViewAboveReflection.
     */
    public View.OnFocusChangeListener focusBottomListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {

            if (hasFocus) {
                v.bringToFront();
                baseActivity.getContentView().setVisibility(View.VISIBLE);
                baseActivity.getContentView().highlightViewAboveReflection(v);
            } else {
                ViewScaleUtils.resetScale(v);
            }
        }
    };

    public boolean isFavorite(String songId) {
        // Asks the FavorManager instance for the current activity; the click routing in this class
        // does not call this method.
        return FavorManager.getInstance(getActivity()).isFavored(songId);
    }

    public View.OnClickListener panelItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Drops clicks while an earlier one is pending, for example while the PlayAudio
            // request is still loading.
            if (clickBusy) {
                return;
            }

            clickBusy = true;

            // Every view using this listener must carry a MainPanelLayoutEntry.listInfo tag,
            // because NAME is read unconditionally below.
            final MainPanelLayoutEntry.listInfo listInfo = (MainPanelLayoutEntry.listInfo) v.getTag();
            // The tile info is stored under "audio_track_panle_bi" before any action is matched,
            // so unknown or null actions still leave it set.
            MyApplication.putTransfer("audio_track_panle_bi",
                    listInfo);
            reportPanelClick(listInfo);
            // pageName is set on the activity before the dispatch, so an activity started by any
            // branch can find the tile name there.
            baseActivity.pageName = listInfo.NAME;
            // A null ACTION still stores the transfer, the report and the pageName, but it
            // navigates nowhere.
            if (listInfo.ACTION == null) {
                clickBusy = false;
                return;
            }

            // Every action match ignores case. The later branches call equalsIgnoreCase on ACTION
            // directly, which relies on the null return above.
            if ("OpenAudioList".equalsIgnoreCase(listInfo.ACTION)) {
                Intent intent = new Intent(getActivity(), MiguRankActivity.class);
                startActivity(intent);
                clickBusy = false;
            } else if ("PlayAudio".equalsIgnoreCase(listInfo.ACTION)) {
                // clickBusy stays true here until one of the callbacks clears it.
                EventReporter.report(new EventReporter.LogEvent("4", " ", listInfo.ACTION, listInfo.ACTION_URL));
                // Each callback clears clickBusy before it checks isAdded(), so a fragment
                // detached during the request still unblocks clicks.
                ApiRequests.loadAudioAlbum(listInfo.ACTION_URL, getActivity(),
                        new ApiRequests.Callback<AudioAlbumEntry>() {
                            @Override
                            public void onSuccess(AudioAlbumEntry audioAlbumEntry) {
                                clickBusy = false;
                                if (!isAdded()) {
                                    return;
                                }
                                // A null or empty audio list shows a dialog instead of opening the
                                // player.
                                if (audioAlbumEntry.audios != null && audioAlbumEntry.audios.size() != 0 ) {
                                    // The album travels through the transfer store under
                                    // "audio_track_list"; only the title goes into the Intent as
                                    // an extra.
                                    MyApplication.putTransfer("audio_track_list", audioAlbumEntry);
                                    Intent intent = new Intent(getActivity(), MusicActivity.class);
                                    intent.putExtra("audio_track_title", listInfo.NAME);
                                    startActivity(intent);
                                } else {
                                    AppUtils2.showDialogById(getActivity(), R.string.get_list_empty,true);
                                }
                            }

                            @Override
                            public void onError(String message) {
                                clickBusy = false;
                                if (!isAdded()) {
                                    return;
                                }
                                AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail,true);
                            }
                        });
            } else if ("OpenVideoTheme".equalsIgnoreCase(listInfo.ACTION)) {
                Intent intent = new Intent(getActivity(), MvListActivity.class);
                startActivity(intent);
                clickBusy = false;

            } else if (Constants.ACTION_OPEN_SINGER.equalsIgnoreCase(listInfo.ACTION)) {

                Intent intent = new Intent(getActivity(), PopSingerActivity.class);
                startActivity(intent);
                clickBusy = false;
            } else if (Constants.ACTION_OPEN_DIRECT.equalsIgnoreCase(listInfo.ACTION)) {
                // Example: an ACTION_URL of "u" and a session tag of "T" give "u?channelCode=T".
                // This assumes the URL carries no query string of its own.
                String url = listInfo.ACTION_URL
                        + "?channelCode="
                        + MyApplication.getInstance().getSessionTag();
                // clickBusy stays true here; it is cleared in the getLiveData callback inside
                // loadLiveChannel.
                loadLiveChannel(url);

            } else if (Constants.ACTION_OPEN_HOME_STATION.equalsIgnoreCase(listInfo.ACTION)) {
                Intent intent = new Intent(getActivity(), HomeStationActivity.class);
                // BACK_GROUP is passed under the extra key "OpenAudioThemeImage".
                intent.putExtra("OpenAudioThemeImage", listInfo.BACK_GROUP);
                startActivity(intent);
                clickBusy = false;
            } else if (Constants.ACTION_OPEN_MUSIC_THEME.equalsIgnoreCase(listInfo.ACTION)) {

                Intent intent = new Intent(getActivity(), MusicSpecialActivity.class);
                startActivity(intent);
                clickBusy = false;
            } else if (Constants.ACTION_OPEN_MIGU_ALBUM.equalsIgnoreCase(listInfo.ACTION)) {

                Intent intent = new Intent(getActivity(), MusicAlbumActivity.class);
                startActivity(intent);
                clickBusy = false;
            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.ACTION_OPEN_SINGER_INFORMATION)) {
                Intent intent = new Intent(getActivity(), SingerInformationActivity.class);
                startActivity(intent);
                clickBusy = false;
            } else if (listInfo.ACTION.equalsIgnoreCase("PlayVideo")) {

                // The album name gets the prefix only when the host is MainActivity; otherwise an
                // empty name is passed.
                String albumName = "";
                if (hostActivity instanceof MainActivity) {
                    albumName = "首页推荐_" + pageTitle;
                }
                // clickBusy stays true here until a callback of playMvAlbum clears it.
                playMvAlbum(listInfo.ACTION_URL, albumName);

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.KALA_OK_KEY)) {
                // launchOrInstall gets the activity; overridePendingTransition(0, 0) then turns
                // off the window transition animation.
                AppLauncher launcher = new AppLauncher();
                launcher.launchOrInstall(getActivity());
                getActivity().overridePendingTransition(0, 0);

                // After the launch, the PlaybackManager singleton is disconnected, and only then
                // is clickBusy cleared.
                PlaybackManager.getInstance().disconnect();
                clickBusy = false;

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.NEAR_PLAY_KEY)) {

                Intent intent = new Intent(getActivity(), RecentPlayActivity.class);
                startActivity(intent);
                clickBusy = false;

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.USER_CENTER_KEY)) {

                // clickBusy is cleared before the open* call, because those calls may stop at
                // checkLogin and return early.
                clickBusy = false;
                // onCustomAction is empty in this class, so the user-center action does nothing
                // unless a subclass overrides it.
                onCustomAction();

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.COLOR_RING_ORDER_TONE_KEY)) {
                clickBusy = false;
                openMemberService();

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.MUSIC_DIY_KEY)) {
                clickBusy = false;
                openDiy();

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.MY_SONG_PLAYLIST_KEY)) {
                clickBusy = false;
                openMySongList();

            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.MY_FAVORITE_KEY)) {
                clickBusy = false;
                openMyCollection();

            } else if (listInfo.ACTION.equalsIgnoreCase("fuction_intro")) {
                Intent intent = new Intent(getActivity(), IntroductionActivity.class);
                startActivity(intent);
                clickBusy = false;

            } else if (listInfo.ACTION.equalsIgnoreCase("version_update")) {
                // version_update and about_us both open SettingActivity; only about_us adds the
                // extra "setting" with value "1".
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                clickBusy = false;

            } else if (listInfo.ACTION.equalsIgnoreCase("about_us")) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                intent.putExtra("setting",
                        "1");
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                clickBusy = false;
            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.ACTIVITY_ZONE_KEY)) {
                Intent intent = new Intent(getActivity(), MarketingActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                clickBusy = false;
            } else if (listInfo.ACTION.equalsIgnoreCase(Constants.CLEAR_CACHE_KEY)) {

                Intent intent = new Intent(getActivity(), CleanCacheActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                clickBusy = false;

            }else if("directSeeding".equalsIgnoreCase(listInfo.ACTION)){
                // The ACTION_URL is passed under "DirectSpeedingUrl" only when it is non-null and
                // non-empty; otherwise MiguLiveActivity starts without that extra.
                Intent intent = new Intent(getActivity(), MiguLiveActivity.class);
                if(listInfo.ACTION_URL != null && listInfo.ACTION_URL.length() > 0){
                    intent.putExtra("DirectSpeedingUrl",listInfo.ACTION_URL);
                }
                startActivity(intent);
                getActivity().overridePendingTransition(0, 0);
                clickBusy = false;
            }else {
                // An action that matches no branch only clears clickBusy; the transfer, report and
                // pageName set above stay in place.
                clickBusy = false;
            }
        }

    };

    /**
     * Clears clickBusy before super.onResume(), so a click left pending cannot keep the panel blocked
     * later.
     */
    @Override
    public void onResume() {
        clickBusy = false;
        super.onResume();
    }

    /**
     * Loads the MV album at url and opens MovieActivity with it; title goes into both the
     * theme-name and album-name extras.
     */
    private void playMvAlbum(String url, final String title) {
        ApiRequests.getMvAlbum(url, getActivity(), new ApiRequests.Callback<MVAlbumEntry>() {
            @Override
            public void onSuccess(MVAlbumEntry mvAlbumEntry) {
                // Cleared first on success as well as on error, so a finished request always
                // unblocks the panel.
                clickBusy = false;
                // Results are dropped unless isAdded() holds, but clickBusy is cleared either way.
                if (isAdded()) {
                    if (mvAlbumEntry.data != null && mvAlbumEntry.data.size() != 0) {
                        Intent intent = new Intent(getActivity(), MovieActivity.class);
                        intent.putExtra("mSelectedThemeName", title);
                        intent.putExtra("mSelectedAlbumName", title);
                        // The MV list travels through the transfer store under "extra_mv_list"
                        // rather than inside the Intent.
                        MyApplication.putTransfer("extra_mv_list", mvAlbumEntry.data);
                        // This starts the activity through getActivity() rather than through the
                        // fragment's own startActivity.
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    } else {
                        // An empty MV list goes through onError and shows the same failure dialog.
                        onError(getResources().getString(R.string.get_server_data_fail));
                    }
                }
            }

            @Override
            public void onError(String message) {
                clickBusy = false;
                if (isAdded()) {
                    AppUtils2.showDialog(getActivity(), getResources().getString(R.string.get_server_data_fail), true);
                }
            }
        });
    }

    /**
     * Second step of the live chain: it resolves a play URL for live, wraps it in a single MV and
     * opens MovieActivity. A missing URL or a failed request shows a short toast instead.
     */
    public void playLiveStream(final LiveDataEntry.Live live){

        ApiRequests.getDirectSpeedingUrl(live, getActivity(), new ApiRequests.Callback<DirectSpeedingUrlEntry>() {
            @Override
            public void onSuccess(DirectSpeedingUrlEntry directSpeedingUrlEntry) {
                // The second request clears clickBusy again; the first step already cleared it
                // before starting this one.
                clickBusy = false;
                if (!isAdded()) {
                    return;
                }
                if(directSpeedingUrlEntry.playurl != null && directSpeedingUrlEntry.playurl.length() > 0){

                    // The MV is built from the resolved URL, takes its id and name from live, and
                    // is marked with miguLive and directseeding so the player can treat it as a
                    // live stream.
                    MVAlbumEntry.MV mv = new MVAlbumEntry.MV(directSpeedingUrlEntry.playurl);
                    mv.CONTENT_ID = live.id;
                    mv.CONTENT_NAME = live.title;
                    mv.miguLive = true;
                    // live.free must be non-null. "1" sets PRICE to "300"; any other value sets
                    // "0".
                    if(live.free.equals("1")){
                        mv.PRICE = "300";
                    }else{
                        mv.PRICE = "0";
                    }
                    mv.directseeding = live;

                    // A one-element list is handed over under "extra_mv_list", the same key
                    // playMvAlbum uses.
                    List<MVAlbumEntry.MV> mvs = new ArrayList<>();
                    mvs.add(mv);

                    MyApplication.putTransfer("extra_mv_list", mvs);
                    Intent intent = new Intent(getActivity(), MovieActivity.class);
                    startActivity(intent);

                }else {
                    // A null or empty playurl shows the same toast as a failed request and opens
                    // nothing.
                    Toast.makeText(getActivity(), "暂时无法获取数据", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String message) {
                clickBusy = false;
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "暂时无法获取数据", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * First step of the live chain: loads channel data from channelUrl and passes its data to
     * playLiveStream; a null entry shows the list-empty dialog.
     */
    public void loadLiveChannel(final String channelUrl) {

        ApiRequests.getLiveData(channelUrl, getActivity(),new ApiRequests.Callback<LiveDataEntry>() {
                    @Override
                    public void onSuccess(LiveDataEntry liveDataEntry) {
                        // clickBusy is cleared before playLiveStream starts its second request, so
                        // a new click can start during that request.
                        clickBusy = false;
                        if (!isAdded()) {
                            return;
                        }

                        if (liveDataEntry != null) {
                            // liveDataEntry.data goes on without a null check; playLiveStream
                            // reads its id, title and free fields.
                            playLiveStream(liveDataEntry.data);
                        } else {
                            AppUtils2.showDialogById(getActivity(), R.string.get_list_empty,
                                    true);
                        }
                    }

                    @Override
                    public void onError(String message) {
                        clickBusy = false;
                        if (!isAdded()) {
                            return;
                        }
                        AppUtils2.showDialogById(getActivity(), R.string.get_server_data_fail,
                                true);
                    }
                });
    }

    /**
     * Empty hook reached from the user-center action; subclasses put their handling here.
     */
    public void onCustomAction() {

    }

    /**
     * Each open* method shares one pattern: it calls checkLogin and opens its activity only when
     * the user is already logged in; otherwise the click ends with the login flow.
     */
    public void openMyCollection() {

        // When not logged in, nothing opens now; after the login finishes the user has to click
        // again.
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MyCollectionActivity.class);
        startActivity(intent);
    }

    public void openMemberService() {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MemberServiceActivity.class);
        startActivity(intent);
    }

    public void openMySongList() {
        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MySongListActivity.class);
        startActivity(intent);
    }

    public void openDiy() {

        if (!checkLogin()) {
            return;
        }
        Intent intent = new Intent(getActivity(), DiyActivity.class);
        startActivity(intent);

    }

    /**
     * Returns true only when already logged in. Otherwise it starts login and returns false, and
     * callers abort. The outcome is later broadcast as a global message and clears clickBusy.
     */
    public boolean checkLogin() {

        // The logged-in case returns at once with no listener and no message.
        if (LoginManager.getInstance().isLoggedIn()) {

            return true;

        } else {
            // The listener runs after the login attempt ends, whether it succeeded or not, and
            // both unblocks clicks and announces the outcome.
            LoginManager.LoginStateListener listener = new LoginManager.LoginStateListener() {
                @Override
                public void onLoginStateChanged(boolean isLogin) {
                    clickBusy = false;
                    Message message = Message.obtain();
                    // Receivers of the global message tell this login result apart by its what
                    // value.
                    message.what = 67108865;
                    // arg1 carries the login outcome: 1 for logged in, 0 otherwise.
                    message.arg1 = isLogin ? 1 : 0;
                    // The fully qualified name is needed because the imported BaseActivity is a
                    // different class, from the newappui.base package.
                    tv.pelbevex.migu.base.BaseActivity.sendGlobalMessage(message);
                }
            };

            // Login is started with the current activity; false tells the open* caller to stop.
            LoginManager.getInstance().login(getActivity(), listener);
            return false;

        }
    }

}
