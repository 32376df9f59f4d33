/*
 * Base class for focusable music item boxes. It holds the search context that a list sets through
 * setSearchInfo and sends it as an event_search analytics event before most navigation actions. It
 * turns clicks into activity launches for songs, albums, MVs and singer pages. Data for the target
 * screen goes through MyApplication.putTransfer under a fixed key, while titles and names travel
 * as intent extras. The public requesting flag is one guard shared by the album loads, the
 * favorite calls and the MV click, so a view starts a new one of these only while no other holds
 * it.
 */
package tv.pelbevex.migu.newappui.box;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalritix.tv.sdk.pqa.MusicAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.favor.FavorManager;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.newappui.activities.SingerInformationActivity;
import tv.pelbevex.migu.newappui.base.BaseActivity;
import tv.pelbevex.migu.newappui.entity.MainPanelLayoutEntry;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.util.LogUtil;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;

public abstract class BaseMusicItemView extends FrameLayout {

    //base view for the music item views
    public Context context = getContext();

    /**
     * Set when a request starts and cleared in its callbacks; while it is true, loadAlbum,
     * loadAlbumTracks, cancelFavorite, addFavorite and the MV item click ignore new presses.
     */
    public boolean requesting = false;


    public BaseActivity pageContext;//当前activity
    public String searchType; // 查询类型
    public String keyword; // 关键字
    public String recommendCode; // 推荐代码
    public String resultCount; // 搜素结果列表项数目
    public String playType;
    public String productName;

    boolean searchEventEnabled; // 是否上报搜索事件


    public BaseMusicItemView(Context context) {
        super(context);
    }

    public BaseMusicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public BaseMusicItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Song played by clickListener; it must be set before that listener fires, because its
     * albumName is read on click.
     */
    public AudioAlbumEntry.Audio audio;


    /**
     * Stores the values reportSearchEvent sends; until this is called searchEventEnabled stays
     * false and no search event goes out.
     */
    public void setSearchInfo(boolean searchEventEnabled, String searchType, String keyword, String recommendCode, String resultCount, String playType, String productName) {
        this.searchType = searchType;
        this.keyword = keyword;
        this.recommendCode = recommendCode;
        this.resultCount = resultCount;
        this.playType = playType;
        this.searchEventEnabled = searchEventEnabled;
        this.productName = productName;
    }


    /**
     * The keyword is URL-decoded as UTF-8 before sending, and if decoding throws, the keyword
     * entry is sent as null; resultCount is joined to an empty string, so a null count goes out as
     * the text "null".
     */
    public void reportSearchEvent() {
        //构造event_search事件
        if (searchEventEnabled) {
            String keys = null;
            try {
                keys = URLDecoder.decode(keyword, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            HashMap m = new HashMap();
            m.put("search_type", searchType);     // 搜索类型
            m.put("keyword", keys);      // 搜索的关键字
            m.put("re_code", recommendCode);      // 推荐代码
            m.put("re_count", "" + resultCount);   // 搜索结果列表项数目
            m.put("product_name", productName);  // 产品名称
            m.put("play_type", playType);
            MusicAgent.onEvent(pageContext, "event_search", "b", m);

        }

    }

    /**
     * SQ wins over HQ when both exist, and the icon is hidden only when a SONG_PRODUCT exists with
     * neither; with no SONG_PRODUCT at all the icon stays visible with its current image. The
     * result is 0 in every case.
     */
    public int bindQualityIcon(ImageView iv, AudioAlbumEntry.Audio audio) {
        iv.setVisibility(VISIBLE);
        if (audio.SONG_PRODUCT != null) {
            iv.setVisibility(VISIBLE);
            if (audio.SONG_PRODUCT.SQ != null) {
                iv.setImageResource(R.drawable.music_sq);
            } else if (audio.SONG_PRODUCT.HQ != null) {
                iv.setImageResource(R.drawable.music_hq);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        return 0;
    }

    /**
     * A null id counts as not favored; any other id is looked up through the FavorManager instance
     * for this view's context.
     */
    public boolean isFavorite(String audioId) {
        if (audioId == null) {
            return false;
        }
        Context context = getContext();
        FavorManager favorManager = FavorManager.getInstance(context);
        return favorManager.isFavored(audioId);
    }

    /**
     * The search event is sent before the id is checked, so an empty album id is reported too, and
     * it also clears requesting even when another request holds it. On success openMusicPlayer
     * titles the player with the album's titleName and releases the guard.
     */
    public void loadAlbum(String albumID) {
        reportSearchEvent();
        if (albumID == null || TextUtils.isEmpty(albumID)) {
            LogUtil.d("albumID is null");
            requesting = false;
            return;
        }
        if (!requesting) {
            requesting = true;
            ApiRequests.getAlbumSongs(albumID, context, new ApiRequests.Callback<AudioAlbumEntry>() {
                @Override
                public void onSuccess(AudioAlbumEntry entry) {
                    openMusicPlayer(entry, entry.titleName);
                }

                @Override
                public void onError(String error) {
                    requesting = false;
                    Toast.makeText(context, "获取专辑信息失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Unlike loadAlbum this sends no search event. A reply whose audio list is null or empty is
     * handled like an error: the guard is cleared and the server-data failure dialog is shown
     * instead of opening the player.
     */
    public void loadAlbumTracks(final String albumID, final String albumName) {
            if (!requesting) {
                requesting = true;
                ApiRequests.loadAudioAlbum(albumID, context, new ApiRequests.Callback<AudioAlbumEntry>() {
                    @Override
                    public void onSuccess(AudioAlbumEntry entry) {
                        if (entry.audios == null || entry.audios.size() == 0) {
                            requesting = false;
                            AppUtils2.showDialogById(context, R.string.get_server_data_fail, true);
                        } else {
                            MyApplication.putTransfer("audio_track_list", entry);
                            Intent intent = new Intent(context, MusicActivity.class);
                            intent.putExtra("audio_track_title", albumName);
                            context.startActivity(intent);
                            requesting = false;
                        }
                    }

                    @Override
                    public void onError(String error) {
                        requesting = false;
                        AppUtils2.showDialogById(context, R.string.get_server_data_fail, true);
                    }
                });
            }

    }

    /**
     * The track list goes through the MyApplication transfer store, the title through the intent.
     * This also ends the requesting guard.
     */
    private void openMusicPlayer(AudioAlbumEntry entry, String songName) {
        MyApplication.putTransfer("audio_track_list", entry);
        Intent intent = new Intent(context, MusicActivity.class);
        intent.putExtra("audio_track_title", songName);
        context.startActivity(intent);
        requesting = false;
    }


    /**
     * Plays only the bound song as a one-item list, titled with its album name rather than the
     * song name.
     */
    public  OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            reportSearchEvent();
            playSingleAudio(audio, audio.albumName);
        }
    };


    private void playSingleAudio(AudioAlbumEntry.Audio audio, String songName) {
        AudioAlbumEntry entry = new AudioAlbumEntry();
        // The timestamp gives each one-song list its own playListID, so plays started in different
        // milliseconds get different ids.
        entry.playListID = "" + System.currentTimeMillis(); //生成一个唯一的ID即可。
        entry.audios.add(audio);
        openMusicPlayer(entry, songName);
    }

    /**
     * Deletes the favorite for the logged-in identity; only on success is the song dropped from
     * FavorManager and the button reset to the collect icon, so a failure leaves both as they
     * were.
     */
    public void cancelFavorite(final AudioAlbumEntry.Audio audio, final View btn) {
        if (audio != null && !requesting) {
            requesting = true;
            ApiRequests.deleteFavoriteSong(LoginManager.getInstance().getIdentityId(), audio.SONG_ID, context, new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry entry) {
                    Toast.makeText(context, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                    FavorManager.getInstance(context).requestRemoveFavor(audio.SONG_ID);
                    btn.setBackgroundResource(R.drawable.collection_search);
                    requesting = false;
                }

                @Override
                public void onError(String error) {
                    Toast.makeText(context, "取消收藏此歌曲失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    requesting = false;
                }
            });
        }
    }

    /**
     * Works as a toggle: a song already favored goes to cancelFavorite. Otherwise favorSong
     * starts, and its result is both posted to MusicActivity as a global message carrying the
     * state and message and shown as a dialog; only FAVOR_SUCCESS switches the button to the
     * cancel icon.
     */
    public void addFavorite(final AudioAlbumEntry.Audio audio, final View v) {
        if (audio != null && isFavorite(audio.SONG_ID)) {
            cancelFavorite(audio, v);
        } else {
            if (audio == null) {
                Toast.makeText(context, "收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
            } else if (!requesting) {
                requesting = true;
                FavorManager favorManager = FavorManager.getInstance(context);
                favorManager.favorSong(context, audio.SONG_ID, new FavorManager.FavorListener() {
                    @Override
                    public void onResult(FavorManager.FavorState state, String message) {
                        Message msg = Message.obtain();
                        msg.what = android.R.style.Theme_Black_NoTitleBar_Fullscreen;
                        msg.arg1 = 0;
                        requesting = false;
                        msg.obj = new tv.pelbevex.migu.base.BaseActivity.Triplet(state, message);
                        MusicActivity.sendGlobalMessage(msg);
                        if (state == FavorManager.FavorState.FAVOR_ALREADY_ADDED) {
                            AppUtils2.showDialogById(context, R.string.add_favor_already_exist, true);
                            requesting = false;
                        } else if (state == FavorManager.FavorState.FAVOR_SUCCESS) {
                            AppUtils2.showDialogById(context, R.string.add_favor_successfully, true);
                            v.setBackgroundResource(R.drawable.search_cancel);
                            requesting = false;
                        } else {
                            requesting = false;
                            AppUtils2.showDialogById(context, R.string.add_favor_failed, true);
                        }
                    }
                });
                // Without a login favorSong only opens the login screen, which does not report
                // back when it is left, so the guard is not held then.
                if (!LoginManager.getInstance().isLoggedIn()) {
                    requesting = false;
                }
                // The report uses playCode as the content id and falls back to plUrl when playCode
                // is empty; it is sent as soon as the favor request starts, before any result and
                // even without a login.
                String idStr = audio.playCode;
                if (TextUtils.isEmpty(audio.playCode)) {
                    idStr = audio.plUrl;
                }
                //上报收藏播放日志
                EventReporter.report(new EventReporter.LogEvent("3", "1", idStr, audio.SONG_NAME));
            }
        }
    }

    /**
     * A null MV opens the player with an empty list. Clearing requesting at the end releases the
     * guard taken by the MV item click.
     */
    public void openMovie(MVAlbumEntry.MV mv, String selectTheme, String selectAlbum) {
        reportSearchEvent();
        ArrayList<MVAlbumEntry.MV> list = new ArrayList<>();
        if (mv != null) {
            list.add(mv);
        }

        Intent intent = new Intent(context, MovieActivity.class);
        intent.putExtra("mSelectedThemeName", selectTheme);
        intent.putExtra("mSelectedAlbumName", selectAlbum);
        MyApplication.putTransfer("extra_mv_list", list);
        context.startActivity(intent);
        requesting = false;
    }

    /**
     * Builds the singer detail URL from singerId and hands it to SingerInformationActivity as the
     * ACTION_URL of a listInfo in the transfer store; no request is made here.
     */
    public void openSingerInfo(String singerId) {
        reportSearchEvent();
        MainPanelLayoutEntry.listInfo info = new MainPanelLayoutEntry.listInfo();
        Log.e("-----", "------1111");
        info.ACTION_URL = "http://api.music.example/api/v3/singers/" + singerId + "/detail.json";
        MyApplication.putTransfer("audio_track_panle_bi", info);
        Intent intent = new Intent(context, SingerInformationActivity.class);
        context.startActivity(intent);
    }


}
