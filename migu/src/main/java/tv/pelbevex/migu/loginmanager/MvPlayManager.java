/*
 * Decides how a music video is played. Free videos open MovieActivity directly; paid ones are
 * first checked against the user's order or the server price and otherwise lead to a subscription
 * dialog. The requesting flag makes playMv ignore overlapping calls, and the ending paths
 * (playback, dialog outcome, failure) clear it. setContext and setActivity must be called first:
 * context starts activities and shows failure dialogs, while activity hosts the confirm dialog.
 * themeName carries the caller's title into the launched activity.
 */
package tv.pelbevex.migu.loginmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.MVActivity;
import tv.pelbevex.migu.activities.MVSubscribeActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.playback.MovieActivity;
import tv.pelbevex.migu.ui.search.SearchItem;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.entry.AllMVThemeEntry;
import tv.pelbevex.migu.webservice.entry.CheckUserMVOrderEntry;
import tv.pelbevex.migu.webservice.entry.DefaultUidEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry;
import tv.pelbevex.migu.webservice.entry.MVAlbumEntry.MV;
import tv.pelbevex.migu.webservice.entry.MVPriceEntry;
import tv.pelbevex.migu.widgets.dialog.ConfirmDialog;

public class MvPlayManager {

    private static MvPlayManager instance = null;
    /**
     * Compared as a string with mv.PRICE and with the server's price; a match means the video
     * plays with no order or price check.
     */
    public String defaultPrice="0";  //price of a free mv
    public Context context;
    /**
     * True while a play decision is in progress; playMv does nothing until a callback clears it.
     */
    public boolean requesting;
    public String themeName="";
    public Activity activity;

    public synchronized static MvPlayManager getInstance(){
        if (instance==null)
            instance=new MvPlayManager();
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * All three dialog outcomes clear requesting. Confirming hands the video to
     * MVSubscribeActivity through the transfer store under "current_mv".
     */
    private void showSubscribeDialog(final MV mv, final String mvName) {
        new ConfirmDialog(activity, mv.CONTENT_NAME,
                new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        requesting = false;
                        Intent i = new Intent(context, MVSubscribeActivity.class);
                        MyApplication.putTransfer("current_mv", mv);
                        i.putExtra("mSelectedThemeName", mvName);
                        context.startActivity(i);
                    }

                    @Override
                    public void onCancel() {
                        requesting = false;
                    }

                    @Override
                    public void onClose() {
                        requesting = false;
                    }
                }).show();
    }
    public void setActivity(Activity activity){
        this.activity=activity;
    }
    /**
     * For a paid video with a saved phone number, the order check decides the next step. If
     * hasMVOrder is set, the video plays at once; otherwise live videos get the subscribe dialog
     * and others go to fetchIdentityIdAndPlay.
     */
    public void playMv(final MV mv,String themeName){
        this.themeName=themeName;
        if(!requesting) {
            requesting = true;
            if (mv.PRICE.equals(defaultPrice)) {
                playSingleMv(mv);
            } else {
                if (mv.miguLive) {
                    // After a logout the saved number is "" rather than null, so the order check
                    // still runs, with an empty number.
                    if (LoginManager.getInstance().getSavedPhoneNumber() != null) {
                        ApiRequests.checkMvOrder(LoginManager.getInstance().getSavedPhoneNumber(), context, new ApiRequests.Callback<CheckUserMVOrderEntry>() {
                            @Override
                            public void onSuccess(CheckUserMVOrderEntry data) {
                                if (data.hasMVOrder) {
                                    playSingleMv(mv);
                                } else {
                                    showSubscribeDialog(mv,mv.CONTENT_NAME);
                                }
                            }

                            @Override
                            public void onError(final String errorMessage) {
                                showSubscribeDialog(mv,mv.CONTENT_NAME);
                            }
                        });
                    } else {
                        showSubscribeDialog(mv,mv.CONTENT_NAME);
                    }
                } else {  //check price and get play url
                    if (LoginManager.getInstance().getSavedPhoneNumber() != null) {
                        ApiRequests.checkMvOrder(LoginManager.getInstance().getSavedPhoneNumber(), context, new ApiRequests.Callback<CheckUserMVOrderEntry>() {
                            @Override
                            public void onSuccess(CheckUserMVOrderEntry data) {
                                if (data.hasMVOrder) {
                                    playSingleMv(mv);
                                } else {
                                    fetchIdentityIdAndPlay(mv);
                                }
                            }
                            @Override
                            public void onError(final String errorMessage) {
                                fetchIdentityIdAndPlay(mv);
                            }
                        });
                    } else {
                        fetchIdentityIdAndPlay(mv);
                    }
                }
            }
        }
    }

    /**
     * Gets a default identity id from the server and uses it for the price check. A null id or an
     * error ends with the failure dialog, which also clears requesting.
     */
    public void fetchIdentityIdAndPlay(final MV mv) {

        ApiRequests.getDefaultUid(context, new ApiRequests.Callback<DefaultUidEntry>() {
            @Override
            public void onSuccess(DefaultUidEntry data) {
                if (data.defaultUid != null) {
                    Log.e("IdentifyID for Network",data.defaultUid);
                    checkPriceAndPlay(mv, data.defaultUid);
                } else {
                    showLoadFailure();
                }
            }
            @Override
            public void onError(String errorMessage) {
                requesting=false;
                Log.e("onFailed get IdentifyID",errorMessage+"");
                showLoadFailure();
            }
        });
    }

    /**
     * Playable items whose URL contains "playlist" load an album list. Other playable items are
     * parsed from query-style fields in DATA_URL into a single MV. Unplayable items open
     * MVActivity with the raw URL. Items with any other PLAYABLE value are ignored.
     */
    public void playThemeItem(AllMVThemeEntry.MVThemeItemInfo themeItemInfo, final String title){
        if("playable".equalsIgnoreCase(themeItemInfo.PLAYABLE)){
            if(themeItemInfo.DATA_URL!=null){
                if(themeItemInfo.DATA_URL.contains("playlist")){
                    loadAlbumList(themeItemInfo.DATA_URL, title);
                    Log.e("playlist"," playlist");
                }else{
                    Log.e("not playlist"," not playlist");
                    String str=themeItemInfo.DATA_URL;
                    // All six markers must be present, or the item fails before any substring
                    // call.
                    if(str.indexOf("copyrightID=")<0||str.indexOf("&contentID")<0||str.indexOf("contentID=")<0
                            ||str.indexOf("&qudaoID")<0||str.indexOf("originalUrl=")<0||str.indexOf("&fileSize")<0){
                        showLoadFailure();
                        return;
                    }
                    String price=str.substring(str.indexOf("price=")+"price=".length());
                    String copyID=str.substring(str.indexOf("copyrightID=")+"copyrightID=".length(),str.indexOf("&contentID"));
                    String contentID=str.substring(str.indexOf("contentID=")+"contentID=".length(),str.indexOf("&qudaoID"));
                    String mvURL=str.substring(str.indexOf("originalUrl=")+"originalUrl=".length(),str.indexOf("&fileSize"));
                    MV mv=new MVAlbumEntry.MV();
                    mv.CONTENT_NAME=themeItemInfo.NAME;
                    mv.ACTOR_NAME=themeItemInfo.SINGER;
                    mv.MV_URL=mvURL;
                    mv.CONTENT_ID=contentID;
                    mv.COPYRIGHT_ID=copyID;
                    mv.PRICE=price;
                    this.themeName=title;

                    SearchItem head = new SearchItem(themeItemInfo.NAME, themeItemInfo.SINGER, SearchItem.ItemType.PLAY_MV);
                    head.tag=themeItemInfo.PICTURE_URL;
                    head.mv=mv;
                    String itemJson = new Gson().toJson(head);
                    // The item is cached under its content id before the price check below, so it
                    // stays cached even when playback then fails.
                    MyApplication.musicCache.insertCachedAudio(head.mv.CONTENT_ID, itemJson, "1");
                    // Exactly one "&price=" followed by text gives two parts. A URL that ends in
                    // "&price=" gives one part, because split drops trailing empty strings.
                    if(themeItemInfo.DATA_URL.split("&price=").length==2){
                        playMv(mv,this.themeName);
                    } else {
                        showLoadFailure();
                    }
                }
            }
        }else if("unplayable".equalsIgnoreCase(themeItemInfo.PLAYABLE)){
            Log.e("unplayable"," unplayable");
            Intent intent = new Intent(context, MVActivity.class);
            intent.putExtra("extra_mv_list_request_url",themeItemInfo.DATA_URL);
            context.startActivity(intent);
        }
    }

    /**
     * Passes the whole list to MovieActivity through the transfer store; an empty or missing list
     * is routed to onError, which shows the failure dialog.
     */
    private void loadAlbumList(String url, final String themeName) {
        ApiRequests.getMvAlbum(url, context, new ApiRequests.Callback<MVAlbumEntry>() {

            @Override
            public void onSuccess(MVAlbumEntry data) {
                requesting = false;
                if (data.data != null && data.data.size() !=0 ) {
                    Intent i = new Intent(context, MovieActivity.class);
                    i.putExtra("mSelectedAlbumName", themeName);
                    MyApplication.putTransfer("extra_mv_list", data.data);
                    context.startActivity(i);
                } else {
                    requesting = false;
                    onError(context.getResources().getString(R.string.get_server_data_fail));
                }
            }

            @Override
            public void onError(final String errorMessage) {
                requesting = false;
                AppUtils2.showDialog(context, context.getResources().getString(R.string.get_server_data_fail), true);
            }

        });

    }

    /**
     * Shared ending for failed lookups: clearing requesting lets the next playMv through.
     */
    private void showLoadFailure() {
        requesting = false;
        AppUtils2.showDialog(context, context.getResources().getString(R.string.get_server_data_fail), true);
    }

    /**
     * Wraps one video in a list under the same "extra_mv_list" key the album path uses, so
     * MovieActivity receives a list either way.
     */
    private void playSingleMv(MV mv) {
        List<MV> mvList = new ArrayList<MV>();
        mvList.add(mv);
        requesting = false;
        Intent intent = new Intent(context, MovieActivity.class);
        intent.putExtra("mSelectedThemeName", themeName);
        intent.putExtra("mSelectedAlbumName", themeName);
        MyApplication.putTransfer("extra_mv_list", mvList);
        context.startActivity(intent);
    }
    public void checkPriceAndPlay(final MV mv, String identityId){
        ApiRequests.checkMvPrice(identityId, mv.COPYRIGHT_ID, mv.CONTENT_ID, context, new ApiRequests.Callback<MVPriceEntry>() {
            @Override
            public void onSuccess(MVPriceEntry data) {
                // TextUtils.equals accepts a null price from the server, and a null price counts
                // as paid.
                if (TextUtils.equals(defaultPrice, data.price)) {
                    playSingleMv(mv);
                } else {
                    showSubscribeDialog(mv,themeName);
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.e("checkPrice  onFailed",errorMessage+"");
                // An error here only shows a toast; no subscribe dialog is offered.
                requesting = false;
                Toast.makeText(context,errorMessage+"", Toast.LENGTH_LONG).show();
            }
        });
    }
}
