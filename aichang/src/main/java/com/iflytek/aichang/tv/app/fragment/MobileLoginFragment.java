/*
 * Drives a horizontal list of users inside a layout the Activity already shows, without inflating
 * any views itself. The constructor finds the views and wires up the adapter. showUsers then fills
 * the adapter and resizes the highlight area. Clicks flow back to the activity through
 * IUserSelect. The selection and scroll listeners share highlightRunnable, so the highlight is
 * redrawn 100 ms after movement stops.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.app.Activity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.aichang.tv.DimenRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.adapter.OnUserClickListener;
import com.iflytek.aichang.tv.adapter.OnUserSelectListener;
import com.iflytek.aichang.tv.adapter.UserListAdapter;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;

public class MobileLoginFragment {

    private Activity activity;
    RecyclerView userRecyclerView;
    UserListAdapter adapter;
    /**
     * The host activity itself, cast to the callback interface in the constructor.
     */
    MobileLoginFragment$IUserSelect userSelectListener;
    FocusHighlightLayout focusHighlightLayout;
    ImageView leftArrow;
    ImageView rightArrow;

    /**
     * Shared by the scroll and selection listeners; posting and removing this one instance lets
     * either listener cancel a refresh the other scheduled.
     */
    Runnable highlightRunnable = new MobileLoginFragment$2(this);

    public MobileLoginFragment(Activity activity) {
        try {
            this.activity = activity;
            // Throws ClassCastException when the activity does not implement the callback
            // interface; the catch below rethrows it with a descriptive message.
            this.userSelectListener = (MobileLoginFragment$IUserSelect) activity;
            // These views must already be in the activity's content view, because
            // setupRecyclerView uses them at once.
            userRecyclerView = (RecyclerView) activity.findViewById(IdRes.user_recyclerview);
            focusHighlightLayout = (FocusHighlightLayout) activity.findViewById(IdRes.focus_highlight_user);
            leftArrow = (ImageView) activity.findViewById(IdRes.jantou_left);
            rightArrow = (ImageView) activity.findViewById(IdRes.jantou_right);
            setupRecyclerView();
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement IUserSelect");
        }
    }

    private void updateLayout(int count) {
        // More than 3 users: scroll back to the first one and show only the right arrow, matching
        // what the selection listener sets for position 0.
        if (count > 3) {
            userRecyclerView.smoothScrollToPosition(0);
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.VISIBLE);
        }else {
            leftArrow.setVisibility(View.INVISIBLE);
            rightArrow.setVisibility(View.INVISIBLE);
        }
        // The highlight area is centred and dp_450 wide. For 0 to 2 users it shrinks to d_150 per
        // user: 2 users give 2 × d_150 and 0 users give width 0, while 3 or more keep dp_450.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(activity.getResources().getDimensionPixelSize(DimenRes.dp_450), ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (count <= 2) {
            layoutParams.width = activity.getResources().getDimensionPixelSize(DimenRes.d_150) * count;
        }
        focusHighlightLayout.setLayoutParams(layoutParams);
    }

    /**
     * Installs a horizontal LinearLayoutManager, the adapter, the scroll listener and the item
     * listeners; it needs the views found in the constructor.
     */
    private void setupRecyclerView() {
        adapter = new UserListAdapter(activity);
        userRecyclerView.setHasFixedSize(false);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        userRecyclerView.setLayoutManager(linearLayoutManager);
        userRecyclerView.setAdapter(adapter);

        userRecyclerView.setOnScrollListener(new MobileLoginFragment$1(this));

        userRecyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setOnItemClickListener(createItemClickListener());
        adapter.setOnItemSelectListener(createItemSelectListener());
    }

    private OnUserClickListener createItemClickListener() {
        return new MobileLoginFragment$3(this);
    }

    private OnUserSelectListener createItemSelectListener() {
        return new MobileLoginFragment$4(this);
    }

    /**
     * users must not be null, since its length drives the arrows, the highlight width and the
     * range reported as changed.
     */
    public void showUsers(AccessUserInfo[] users) {
        adapter.setUsers(users, 1);
        updateLayout(users.length);
        adapter.notifyItemRangeChanged(0, users.length);
    }
}
