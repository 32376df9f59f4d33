/*
 * Shows another user's profile: avatar, name, age, counts, a follow toggle, a photos entry and a
 * cover list fragment. onCreate seeds userInfo from intent extras, wires the views, then asks the
 * server for full user info; the $7 callback swaps in the loaded userInfo and calls
 * initBackgroundTasks again to redraw. Clicking the follow area posts a follow or unfollow
 * request, and followRequest and unfollowRequest keep a second one from being posted while one is
 * pending. onKeyDown reshapes remote-control moves between the RelativeLayout areas and the cover
 * list.
 */
package com.iflytek.aichang.tv.app;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.app.fragment.MyCoverFragment;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.entity.response.NullResult;
import com.iflytek.aichang.tv.http.request.FollowUserRequest;
import com.iflytek.aichang.tv.http.request.GetUserInfoRequest;
import com.iflytek.aichang.tv.http.request.UnFollowUserRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.CircularImage;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.aichang.util.ThirdPartyLog;
import com.iflytek.utils.string.StringUtils2;

@ThirdPartyLog.PageName(value = "page_other_page")
public class OtherPagerActivity extends BaseActivity {
    private TextView coverCountView;
    private TextView attentionCountView;
    TextView followButton;
    private TextView nameView;
    TextView ageView;
    TextView fansCountView;
    private TextView addAttentionView;
    private TextView photoCountView;
    private TextView photoView;
    private RelativeLayout attentionFocusLayout;
    private RelativeLayout photosLayout;
    private CircularImage avatarView;

    private MyCoverFragment coverFragment;
    /**
     * Each of these two is non-null while its request is in flight; releaseServices and
     * uploadCovers refuse to post another until a callback sets it back to null.
     */
    JsonRequest<NullResult> followRequest;
    JsonRequest<NullResult> unfollowRequest;
    /**
     * Starts with only the intent extras and is replaced whole by $7 when a valid answer arrives;
     * the click handlers and callbacks read and write it directly.
     */
    AccessUserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.otherpager_activity_layout);
        // Seeded before the views are wired because setupExceptionHandler reads the nickname and
        // avatar from it.
        userInfo = new AccessUserInfo();
        userInfo.ucid = getIntent().getStringExtra("ucid");
        userInfo.headIcon = getIntent().getStringExtra("avatar");
        userInfo.nickname = getIntent().getStringExtra("nickname");
        setupExceptionHandler();
        // Posted only after the views exist, since its callback writes ageView and the counts.
        loadUserInfo();
        // The first draw uses the fresh AccessUserInfo before any answer arrives; $7 calls this
        // again with the loaded data.
        initBackgroundTasks();
    }


    private void setIconDrawable(int drawabId, TextView view) {
        Drawable myReadIcon = getResources().getDrawable(drawabId);
        // setCompoundDrawables draws with the drawable's own bounds, so a 32dp square is set
        // first; without bounds the icon has no size.
        myReadIcon.setBounds(0, 0, (int) getResources().getDimension(DimenRes.dp_32), (int) getResources().getDimension(DimenRes.dp_32));
        view.setCompoundDrawables(myReadIcon, null, null, null);
    }

    /**
     * Finds the views, sets the click listeners and shows the avatar.
     */
    private void setupExceptionHandler() {

        addAttentionView = (TextView) findViewById(IdRes.other_add_attention);
        setIconDrawable(DrawableRes.ico_guanzhu, addAttentionView);

        photoView = (TextView) findViewById(IdRes.other_photo);
        setIconDrawable(DrawableRes.ico_fensi, photoView);

        coverCountView = (TextView) findViewById(IdRes.other_pager_cover_count);
        attentionCountView = (TextView) findViewById(IdRes.other_pager_attention_count);
        fansCountView = (TextView) findViewById(IdRes.other_pager_fans_count);
        nameView = (TextView) findViewById(IdRes.other_pager_name);
        nameView.setText(userInfo.getShowNickName());
        ageView = (TextView) findViewById(IdRes.other_pager_age);
        avatarView = (CircularImage) findViewById(IdRes.other_pager_photo);
        photoCountView = (TextView) findViewById(IdRes.other_photo_count);
        // Same id as addAttentionView, so both fields refer to one view; clicks are taken by
        // attentionFocusLayout instead.
        followButton = (TextView) findViewById(IdRes.other_add_attention);
        attentionFocusLayout = (RelativeLayout) findViewById(IdRes.other_add_attention_focus);
        attentionFocusLayout.setOnClickListener(new OtherPagerActivity$1(this));
        photosLayout = (RelativeLayout) findViewById(IdRes.other_photos_layout);
        photosLayout.setOnClickListener(new OtherPagerActivity$2(this));
        // An empty headIcon falls back to the bundled avatar; otherwise spaces are escaped before
        // the full URL is built, e.g. a b.jpg becomes a%20b.jpg.
        if (!StringUtils2.isNotEmpty(userInfo.headIcon)) {
            avatarView.setImageResource(DrawableRes.avator);
        } else {
            ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(userInfo.headIcon.replace(" ", "%20")), avatarView, null, 0, null);
        }
        initServices();
    }

    /**
     * Adds the cover list fragment for this user.
     */
    private void initServices() {
        FragmentManager manager = getSupportFragmentManager();
        // A fragment the manager already holds under the container id is kept and not added again,
        // as after the activity is recreated; otherwise a new one gets the target ucid as its
        // argument.
        if (coverFragment == null) {
            coverFragment = (MyCoverFragment) manager.findFragmentById(IdRes.other_pager_fragment);
            if (coverFragment != null) return;
            coverFragment = new MyCoverFragment();
            Bundle bundle = new Bundle();
            bundle.putString("ucid", userInfo.ucid);
            coverFragment.setArguments(bundle);
        }
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(IdRes.other_pager_fragment, coverFragment).commit();
    }

    /**
     * 关注
     */
    final boolean releaseServices() {
        // Returns false without posting while an earlier follow is pending, and true once a new
        // one is sent; $3 and $4 clear the guard.
        if (followRequest != null) return false;

        followRequest = new FollowUserRequest(userInfo.ucid,
                new DefaultResponseDelivery<>(new OtherPagerActivity$3(this)),
                new OtherPagerActivity$4(this)).postRequest();
        return true;
    }

    /**
     * 取消关注
     */
    final boolean uploadCovers() {
        // Same guard for unfollow: returns false while one is pending; $6 clears it on a network
        // error.
        if (unfollowRequest != null) return false;
        unfollowRequest = new UnFollowUserRequest(userInfo.ucid,
                new DefaultResponseDelivery<>(new OtherPagerActivity$5(this)),
                new OtherPagerActivity$6(this)).postRequest();
        return true;
    }

    /**
     * loadUserInfo
     */
    public void loadUserInfo() {
        // Sends the ucid from PlayQueueManager's user info along with the target ucid; answers go
        // to $7 and errors to $8.
        new GetUserInfoRequest(PlayQueueManager.getInstance().getUserInfo().ucid, userInfo.ucid,
                new OtherPagerActivity$7(this), new OtherPagerActivity$8(this)).postRequest();
    }


    /**
     * Shows the user's counts, follow state and gender icon.
     */
    final void initBackgroundTasks() {
        // The counts are userInfo strings shown as text exactly as they are held.
        coverCountView.setText(userInfo.covercount);
        attentionCountView.setText(userInfo.followusernum);
        fansCountView.setText(userInfo.fansnum);
        photoCountView.setText(userInfo.photocount);
        // Statuses 0 and 2 show the follow label and 1 and 3 the followed label; any other value
        // keeps the current text.
        if ("0".equals(userInfo.friendstatus) || "2".equals(userInfo.friendstatus)) {
            followButton.setText("+关注");
        } else if ("1".equals(userInfo.friendstatus) || "3".equals(userInfo.friendstatus)) {
            followButton.setText("已关注");
        }
        // Gender 1 and 2 put an icon to the right of the name, with bounds taken from its minimum
        // size because setCompoundDrawables needs them; any other value leaves the name's icons as
        // they were.
        if (StringUtils2.equals("1", userInfo.gender)) {
            Drawable rightDrawable = getResources().getDrawable(DrawableRes.man);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, rightDrawable, null);
            nameView.setCompoundDrawablePadding(8); // 设置左图标和右图标间的距离。
        } else if (StringUtils2.equals("2", userInfo.gender)) {
            Drawable rightDrawable3 = getResources().getDrawable(DrawableRes.woman);
            rightDrawable3.setBounds(0, 0, rightDrawable3.getMinimumWidth(), rightDrawable3.getMinimumHeight());
            nameView.setCompoundDrawables(null, null, rightDrawable3, null);
            nameView.setCompoundDrawablePadding(8);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sent on as DPAD_LEFT whenever focus is not on a RelativeLayout,
        // including when nothing has focus; only with a RelativeLayout focused does it reach the
        // default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (!(getCurrentFocus() instanceof RelativeLayout)) {
                    sendKey(KeyEvent.KEYCODE_DPAD_LEFT);
                    return true;
                }
                break;
            // Right from a RelativeLayout is always consumed: focus moves into the cover list only
            // if it has items, otherwise it stays put. coverFragment is set by initServices during
            // onCreate.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (getCurrentFocus() instanceof RelativeLayout) {
                    if (!coverFragment.isEmpty()) {
                        coverFragment.focusList();
                    }
                    return true;
                }
                break;

        }

        return super.onKeyDown(keyCode, event);
    }


    private void sendKey(final int keyCode) {
        // Each call starts a new thread, since the injection must not run on the main thread.
        new OtherPagerActivity$9(this, keyCode).start();
    }

}
