/*
 * Shows three tabbed grids — DIY tracks, system gallery and user gallery — from lists given to
 * newInstance. onCreate turns them into groupMap, keyed by theme id. Activating a cell swaps its
 * caption for a two-button controller: browse and bind on gallery tabs, play and delete on the DIY
 * tab. The data each button needs is carried in view tags. Bind starts DiyBindActivity with
 * request code 0, and onActivityResult merges the returned DIY items into the front of audioList
 * and the user_diy group. Delete calls the server and, on success, sends message 34275329 with the
 * position. handleMessage2 then removes that item from both lists and refreshes the pager.
 */
package tv.pelbevex.migu.diy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.pelbevex.migu.MyApplication;
import tv.pelbevex.migu.R;
import tv.pelbevex.migu.activities.DiyBindActivity;
import tv.pelbevex.migu.activities.DiyBrowseActivity;
import tv.pelbevex.migu.loginmanager.LoginManager;
import tv.pelbevex.migu.playback.MusicActivity;
import tv.pelbevex.migu.util.AppUtils2;
import tv.pelbevex.migu.util.PreferenceStore;
import tv.pelbevex.migu.webservice.ApiRequests;
import tv.pelbevex.migu.webservice.EventReporter;
import tv.pelbevex.migu.webservice.entry.AudioAlbumEntry;
import tv.pelbevex.migu.webservice.entry.BaseEntry;
import tv.pelbevex.migu.webservice.entry.GalleryEntry;
import tv.pelbevex.migu.widgets.BoxView;
import tv.pelbevex.migu.widgets.MyLinearLayout;
import tv.pelbevex.migu.widgets.TabButton;

public class DiyFragment extends PagedGridFragment {
    // group data
    public static class ItemData implements Serializable {
        public String title;
        public String thumbUrl;
        /**
         * diyId and songId are filled only for DIY items, photos and galleryId only for gallery
         * items; the others stay null.
         */
        public String[] photos;
        public String diyId;
        public String songId;
        public String galleryId;
        public ItemData(String t, String u) {
            title = t;
            thumbUrl = u;
        }
    }

    public static class GroupData {
        public String title;
        public ArrayList<ItemData> items = new ArrayList<ItemData>();
    }

    // fields
    private Map<String, GroupData> groupMap = new HashMap<String, GroupData>();
    /**
     * Keys are the tab labels and values the theme ids. LinkedHashMap keeps this insertion order,
     * which getTabSubjections turns into the tab order.
     */
    private LinkedHashMap<String, String> tabMap = new LinkedHashMap<String, String>()
    {{
        put("我的DIY", "user_diy");
        put("咪咕图库", "migu_gallery");
        put("我的相册", "user_gallery");
    }};

    /**
     * audioList and the user_diy group hold the same items in the same order, so a grid position
     * also indexes audioList for play and delete.
     */
    private List<AudioAlbumEntry.Audio> audioList;
    private List<GalleryEntry.Gallery> galleryList;
    private List<GalleryEntry.Gallery> userGalleryList;


    public static DiyFragment newInstance(List<AudioAlbumEntry.Audio> as,
                                          List<GalleryEntry.Gallery> gs, List<GalleryEntry.Gallery> ugs) {
        DiyFragment instance = new DiyFragment();
        // A null DIY list becomes an empty one, so the user_diy group is always built. A null
        // gallery list leaves its group out, and that tab then counts zero items.
        instance.audioList = (as == null ? new ArrayList<AudioAlbumEntry.Audio>() : as);
        instance.galleryList = gs;
        instance.userGalleryList = ugs;
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // host is already set here, because onAttach runs before onCreate.
        setLoading(false);
        // 遍历所有list创建数据
        buildGroups();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // 首次进入时显示导航
        if(!PreferenceStore.isFirstInDiy(getActivity())) {
            DiyTutorialDialog.newInstance().show(getFragmentManager(), "DiyTutorial");
            PreferenceStore.markFirstInDiy(getActivity());
        }
        return view;
    }

    @Override
    public void scrollToTab(TabButton bt, TabSubjectionFragment.TabInfo info) {
        super.scrollToTab(bt, info);
        // Shows the user gallery tutorial every time that tab is scrolled to while it holds no
        // items.
        if(TextUtils.equals(info.themeId, "user_gallery") && getItemCount("user_gallery") == 0) {
            TutorialDialogFragment.newInstance().show(getFragmentManager(), "UserGalleryTutorial");
        }
    }

    private void buildGroups() {
        // Diy list
        if(audioList != null) {
            GroupData group = new GroupData();
            group.title = "user_diy";
            for(AudioAlbumEntry.Audio a : audioList) {
                ItemData itemData = new ItemData(a.SONG_NAME, a.THUMB_PATH);
                itemData.diyId = a.DIY_ID;
                itemData.songId = a.SONG_ID;
                group.items.add(itemData);
            }
            groupMap.put("user_diy", group);
        }

        // Gallery list
        if(galleryList != null) {
            GroupData group = new GroupData();
            group.title = "migu_gallery";
            for (GalleryEntry.Gallery g : galleryList) {
                // Galleries with a null or empty PHOTOS array are skipped, so positions in this
                // group need not match galleryList.
                if (g.PHOTOS != null && g.PHOTOS.length > 0) {
                    ItemData itemData = new ItemData(g.TITLE, g.THUMB_PATH);
                    itemData.photos = g.PHOTOS;
                    itemData.galleryId = g.ID;
                    group.items.add(itemData);
                }
            }
            groupMap.put("migu_gallery", group);
        }

        // User gallery list
        if(userGalleryList != null) {
            GroupData group = new GroupData();
            group.title = "user_gallery";
            for(GalleryEntry.Gallery g : userGalleryList) {
                if(g.PHOTOS != null && g.PHOTOS.length > 0) {
                    ItemData itemData = new ItemData(g.TITLE, g.THUMB_PATH);
                    itemData.photos = g.PHOTOS;
                    itemData.galleryId = g.ID;
                    group.items.add(itemData);
                }
            }
            groupMap.put("user_gallery", group);
        }
    }

    private GroupData findGroup(String title) {
        return groupMap.get(title);
    }

    @Override
    public String getThemeName(String themeId) {
        return tabMap.get(themeId);
    }

    @Override
    public int getItemCount(String themeId) {
        GroupData group = findGroup(themeId);
        return (group == null || group.items == null ? 0 : group.items.size());
    }

    @Override
    protected ImageView.ScaleType getImageScaleType() {
        return ImageView.ScaleType.FIT_XY;
    }

    @Override
    public void onCellClicked(BoxView boxView, String themeId, int idx) {
        GroupData group = findGroup(themeId);
        // A tab whose source list was null returns quietly. idx must lie inside the group, or get
        // throws IndexOutOfBoundsException.
        if(group == null || group.items == null) return;
        ItemData item = group.items.get(idx);
        if(item != null) {
            boxView.getTextView().setVisibility(View.VISIBLE);
            boxView.getTextView().setText(item.title);

            if(item.thumbUrl != null) {
                boxView.loadImage(item.thumbUrl);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.orhanobut.logger.Logger.d("onActivityResult");

        // Request code 0 is the one bindClickListener uses. resultCode is not checked; only
        // whether a list was handed over under make_diy_rsp_list.
        if(requestCode == 0) {
            final ArrayList<AudioAlbumEntry.Audio> diyList =(ArrayList<AudioAlbumEntry.Audio>) MyApplication.takeTransfer("make_diy_rsp_list");
            if(diyList != null) {
                // 去掉重复项
                for(AudioAlbumEntry.Audio a : diyList) {

                    // Each returned item first drops every entry with the same SONG_ID from
                    // audioList and the group, then goes to index 0 of both. With [A, B] shown and
                    // [C, B] returned, the result is [B, C, A], so later returned items end up
                    // nearer the front. Items with a null SONG_ID are never deduplicated.
                    ItemData itemData = new ItemData(a.SONG_NAME, a.THUMB_PATH);
                    itemData.diyId = a.DIY_ID;
                    itemData.songId = a.SONG_ID;
                    if(audioList != null) {
                        for(Iterator<AudioAlbumEntry.Audio> iterator = audioList.iterator();iterator.hasNext();) {
                            AudioAlbumEntry.Audio tmp = iterator.next();
                            if(a.SONG_ID != null && a.SONG_ID.equals(tmp.SONG_ID)) {
                                iterator.remove();
                            }
                        }
                    }
                    if(groupMap.get("user_diy") != null && groupMap.get("user_diy").items != null) {
                        for(Iterator<ItemData> iterator = groupMap.get("user_diy").items.iterator();iterator.hasNext();) {
                            ItemData tmp = iterator.next();
                            if(a.SONG_ID != null && a.SONG_ID.equals(tmp.songId)) {
                                iterator.remove();
                            }
                        }
                    }

                    // The user_diy group exists here because newInstance never leaves audioList
                    // null, and buildGroups then creates the group.
                    groupMap.get("user_diy").items.add(0, itemData);
                    if(audioList != null) {
                        audioList.add(0, a);
                    }
                }

                createPageAdapter("user_diy").notifyDataSetChanged();

            }
        }
    }

    @Override
    protected void onCellActivated(final BoxView boxView, String themeId, int position) {
        GroupData groupData = findGroup(themeId);
        ItemData itemData = groupData.items.get(position);

        boxView.animateScaleDown(boxView);

        final MyLinearLayout bc = (MyLinearLayout) boxView.findViewById(R.id.BoxController);
        ImageButton browseOrPlay = (ImageButton) boxView.findViewById(R.id.BoxBrowseOrPlay);
        ImageButton bindOrDelete = (ImageButton) boxView.findViewById(R.id.BoxBindOrDelete);
        // Buttons are rebound on every activation, so each listener reads the current item from
        // tags. Gallery tabs tag the photo array and the gallery id, cover and mode. The DIY tab
        // tags the position for play. For delete it tags the diy id as the plain tag and the
        // position under diy_position.
        if(themeId.equals("migu_gallery") || themeId.equals("user_gallery")) {
            browseOrPlay.setImageResource(R.drawable.box_controller_browse_selector);
            browseOrPlay.setTag(itemData.photos);
            browseOrPlay.setOnClickListener(browseClickListener);

            bindOrDelete.setImageResource(R.drawable.box_controller_bind_selector);
            bindOrDelete.setTag(R.id.gallery_id, itemData.galleryId);
            bindOrDelete.setTag(R.id.galery_cover_url, itemData.thumbUrl);
            if(themeId.equals("migu_gallery")) {
                bindOrDelete.setTag(R.id.gallery_mode, EventReporter.GalleryMode.SYSTEM_GALLERY);// 系统图库
            }else if(themeId.equals("user_gallery")) {
                bindOrDelete.setTag(R.id.gallery_mode, EventReporter.GalleryMode.USER_GALLERY);// 用户图库
            }
            bindOrDelete.setOnClickListener(bindClickListener);
        }else if(themeId.equals("user_diy")) {
            browseOrPlay.setImageResource(R.drawable.box_controller_play_selector);
            browseOrPlay.setTag(R.id.to_play_position, position);
            browseOrPlay.setOnClickListener(playClickListener);

            bindOrDelete.setImageResource(R.drawable.box_controller_delete_selector);
            bindOrDelete.setTag(itemData.diyId);
            bindOrDelete.setTag(R.id.diy_position, position);
            bindOrDelete.setOnClickListener(deleteClickListener);
        }

        boxView.getTextView().startAnimation(AnimationUtils.loadAnimation(host, R.anim.out_slideout));
        bc.setVisibility(View.VISIBLE);
        bc.startAnimation(AnimationUtils.loadAnimation(host, R.anim.in_slidein));
        boxView.getTextView().setVisibility(View.GONE);

        bc.setOnExecuteKeyEventListener(new MyLinearLayout.KeyEventListener() {
            @Override
            public boolean onKeyEvent(KeyEvent event) {
                boolean consumed = false;
                View view = bc.findFocus();
                // Only key-down events are handled, and only while something inside the controller
                // has focus. Anything else returns false and is passed on.
                if (view != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back undoes the activation: focus returns to the cell, the caption
                            // replaces the controller, and cellClickLocked is cleared.
                            boxView.requestFocus();
                            bc.startAnimation(AnimationUtils.loadAnimation(host, R.anim.out_slideout));
                            boxView.getTextView().setVisibility(View.VISIBLE);
                            boxView.getTextView().startAnimation(AnimationUtils.loadAnimation(host, R.anim.in_slidein));
                            bc.setVisibility(View.GONE);
                            cellClickLocked = false;
                            consumed = true;
                            break;
                        // Up and down are consumed so focus cannot leave the controller
                        // vertically.
                        case KeyEvent.KEYCODE_DPAD_UP:
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            consumed = true;
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            // keep focus inside the controller at its left edge
                            consumed = (view == bc.findViewById(R.id.BoxBrowseOrPlay));
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            // keep focus inside the controller at its right edge
                            consumed = (view == bc.findViewById(R.id.BoxBindOrDelete));
                            break;
                        default:
                            break;
                    }
                }
                return consumed;
            }
        });
        // Focus starts on the left button, so the key listener above is active from the next key
        // press.
        browseOrPlay.requestFocus();
    }


    @Override
    public ArrayList<TabSubjectionFragment.TabInfo> getTabSubjections() {
        ArrayList<TabSubjectionFragment.TabInfo> infos = new ArrayList<TabSubjectionFragment.TabInfo>();
        // Each entry becomes one tab, in tabMap order: the key becomes themeName and the value
        // themeId.
        for(Map.Entry<String, String> entry : tabMap.entrySet()) {
            TabSubjectionFragment.TabInfo tabInfo = new TabSubjectionFragment.TabInfo();
            tabInfo.themeName = entry.getKey();
            tabInfo.themeId = entry.getValue();
            infos.add(tabInfo);
        }
        return infos;
    }

    @Override
    public String getDefaultThemeId() {
        return "user_diy";
    }

    private void playDiy(int position) {
        AudioAlbumEntry album = new AudioAlbumEntry();
        album.audios = new ArrayList<AudioAlbumEntry.Audio>();
        // Plays a copy of the whole DIY list from the given position. The position is valid
        // because audioList matches the user_diy grid order.
        album.audios.addAll(audioList);
        // The id is the current time in milliseconds as text, so launches in different
        // milliseconds get different album ids.
        album.id = System.currentTimeMillis() + "";

        MyApplication.putTransfer("audio_track_list", album);

        MyApplication.putTransfer("audio_track_title", "我的DIY");

        Intent i = new Intent(getActivity(), MusicActivity.class);
        i.putExtra("player_to_play_position", position);
        startActivity(i);
    }

    final private View.OnClickListener browseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String[] photos = (String[]) view.getTag();
            if(photos != null) {
                Intent intent = new Intent(host, DiyBrowseActivity.class);
                intent.putExtra("EXTRA_PHOTO_LIST", photos);

                startActivity(intent);
            }
        }
    };

    final private View.OnClickListener playClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            // Reads the position that onCellActivated stored under to_play_position.
            int pos = (Integer) view.getTag(R.id.to_play_position);
            playDiy(pos);
        }
    };

    final private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final String diyId = (String) view.getTag();
            final int position = (Integer) view.getTag(R.id.diy_position);
            // Loading stays visible while the request runs. Both callbacks hide it and clear
            // cellClickLocked. On success the lists are not touched here; message 34275329 carries
            // the position to handleMessage2.
            host.showLoading(1);
            ApiRequests.deleteDiy(LoginManager.getInstance().getIdentityId(),diyId, getActivity(), new ApiRequests.Callback<BaseEntry>() {
                @Override
                public void onSuccess(BaseEntry resp) {
                    cellClickLocked = false;
                    setLoading(false);
                    Message msg = Message.obtain();
                    msg.what = 34275329;
                    msg.arg1 = position;
                    sendMessage(msg);
                }

                @Override
                public void onError(String msg) {
                    cellClickLocked = false;
                    setLoading(false);
                    //删除失败逻辑
                    Toast.makeText(getActivity(), getResources().getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    final private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String galleryId = (String) view.getTag(R.id.gallery_id);
            String url = (String) view.getTag(R.id.galery_cover_url);
            Intent intent = new Intent(host, DiyBindActivity.class);
            intent.putExtra("extra_gallery_id", galleryId);
            intent.putExtra("extra_gallery_cover_url", url);
            // Request code 0 sends the bind result back to onActivityResult.
            startActivityForResult(intent, 0);
        }
    };

    @Override
    public boolean handleMessage2(Message message) {
        boolean handled = false;
        switch (message.what) {
            case 34275329:
                handled = true;
                int position = message.arg1;
                //删除成功逻辑
                try {
                    // Removes the same position from the group and from audioList to keep them
                    // aligned. A bad position or a missing group falls into the catch, which shows
                    // the delete-failed dialog and still reports the message as consumed.
                    groupMap.get("user_diy").items.remove(position);
                    audioList.remove(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils2.showDialogById(getActivity(), R.string.delete_failed, true);
                    return true;
                }
                Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
               // The adapter is refreshed before its count is read, so the page label and empty
               // view use the count after removal.
               viewPager.getAdapter().notifyDataSetChanged();
                String pIndex = "";
                // While the adapter's getCount() is above zero, the label reads, for example, "1 / 3" for
                // currentPosition 0 and getCount() of 3. Otherwise the label is cleared and the empty
                // view is shown.
                if (viewPager.getAdapter().getCount() > 0) {
                    pIndex = (currentPosition + 1) + " / " + viewPager.getAdapter().getCount();
                    viewPager.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            viewPager.requestFocus();
                        }
                    }, 100);
                } else {
                    showEmptyView(true);
                }
                pageIndexView.setText(pIndex);
                break;
        }

        if(!handled) {
            // Messages other than the delete result go to the superclass handler.
            handled = super.handleMessage2(message);
        }

        return handled;
    }


    @Override
    public View createCustomView() {
        return null;
    }
    @Override
    public int[] getTabItemSize() {
        // Returns {width, height} in pixels for tab items, read from two dimension resources.
        return new int[] {
                host.getResources().getDimensionPixelSize(R.dimen.setting_menu_tab_sub_width_normal),
                host.getResources().getDimensionPixelSize(R.dimen.diy_tab_sub_item_height),
        };
    }
}
