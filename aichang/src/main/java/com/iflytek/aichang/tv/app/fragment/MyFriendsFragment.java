/*
 * Shows either the users this user follows or the user's fans in a GridView, chosen by the "type"
 * argument ("1" or "2"). onCreate reads the type, creates the friends list and sends the first
 * page request. onCreateView builds an adapter over that same list, so the response listeners only
 * have to append and notify. pendingRequest allows one page request at a time: the load methods
 * set it, and the response and error listeners clear it. More pages are requested by the selection
 * listener near the end of the list, and when the fragment is shown again while empty.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.LayoutRes;
import com.iflytek.aichang.tv.adapter.FriendsAdapter;
import com.iflytek.aichang.tv.componet.OperationType;
import com.iflytek.aichang.tv.controller.GridFocusController;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.entity.response.GetFriendResult;
import com.iflytek.aichang.tv.http.request.GetMyFansRequest;
import com.iflytek.aichang.tv.http.request.GetMyFriendsRequest;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.FocusHighlightLayout;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

import java.util.ArrayList;

public class MyFriendsFragment extends BaseFragment {
    GridView friendsGrid;
    GridFocusController focusController;
    View loadingView;
    /**
     * Number of users asked for in each page request.
     */
    private final int pageSize = 40;
    /**
     * Shared with the adapter and created in onCreate, so onCreateView depends on onCreate having
     * run first.
     */
    ArrayList<AccessUserInfo> friends;
    /**
     * Total user count reported by the server, updated from each page response.
     */
    int totalCount;
    int selectedPosition;
    FocusHighlightLayout focusHighlightLayout;
    /**
     * Non-null while a page request is outstanding; while it is set, the load methods refuse to
     * start another.
     */
    JsonRequest<GetFriendResult> pendingRequest;
    TextView tipText;
    RelativeLayout emptyTipLayout;
    FriendsAdapter friendsAdapter;
    String type;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(LayoutRes.my_friends_fragment,container,false);
        friendsGrid=(GridView)v.findViewById(IdRes.friends_gridview);
        // Kept out of the focus order until focusGrid enables it.
        friendsGrid.setFocusable(false);
        focusController=new GridFocusController(getActivity(),friendsGrid);
        focusHighlightLayout=(FocusHighlightLayout)v.findViewById(IdRes.focus_highlight_song);
        focusController.setHighlightLayout(focusHighlightLayout);
        loadingView=v.findViewById(IdRes.ll_loading);
        loadingView.setVisibility(View.VISIBLE);

        emptyTipLayout = (RelativeLayout) v.findViewById(IdRes.empty_tip);

        tipText = (TextView) v.findViewById(IdRes.tip_text);

        friendsGrid.setOnKeyListener(keyListener);
        // Left navigation goes to the tab that matches the type; any other type sets no target.
        if("1".equals(type)) {
            friendsGrid.setNextFocusLeftId(IdRes.my_attention_focus_layout);
        }else if("2".equals(type)){
            friendsGrid.setNextFocusLeftId(IdRes.my_fans_focus_layout);
        }
        friendsAdapter=new FriendsAdapter(getActivity(),friends);
        friendsGrid.setOnItemSelectedListener(new MyFriendsFragment$2(this));
        friendsGrid.setOnItemClickListener(new MyFriendsFragment$3(this));
        friendsGrid.setAdapter(friendsAdapter);
        return v;
    }

    private View.OnKeyListener keyListener = new MyFriendsFragment$1(this);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden){
            // Loads only when the fragment is shown with nothing loaded, so an already filled grid
            // is not fetched again.
            if(friends.isEmpty()){
                if ("1".equals(type)){
                    loadFriends();
                }else if("2".equals(type)){
                    loadFans();
                }
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present. A type other than "1" or "2" sends no request at all.
        type = getArguments().getString("type");
        friends = new ArrayList<AccessUserInfo>();
        if("1".equals(type)) {
            loadFriends();
        }else if("2".equals(type)){
            loadFans();
        }
    }

    /**
     * Returns false and sends nothing while a request is pending. The start index is 1-based: with
     * 40 users held, the next page starts at 41 and asks for up to 40 more.
     */
    final boolean loadFans(){
        if (pendingRequest != null) {
            return false;
        }
        pendingRequest = new GetMyFansRequest(PlayQueueManager.getInstance().getCurrentUser().getUcid(), friends.size() + 1, pageSize,
                new DefaultResponseDelivery<>(new MyFriendsFragment$4(this)), new MyFriendsFragment$5(this)).postRequest();
        return true;
    }

    /**
     * Same guard and paging as loadFans, but it requests followed users and delivers them to the
     * friends listeners.
     */
    final boolean loadFriends(){
        if (pendingRequest != null) {
            return false;
        }
        pendingRequest = new GetMyFriendsRequest(PlayQueueManager.getInstance().getCurrentUser().getUcid(), friends.size() + 1, pageSize,
                new DefaultResponseDelivery<>(new MyFriendsFragment$6(this)), new MyFriendsFragment$7(this)).postRequest();
        return true;
    }

    public void showLoadMessage(OperationType op, String msg) {
        // Messages that StringUtils2 treats as empty are dropped, so no blank toast appears.
        if(!StringUtils2.isNotEmpty(msg)){return;};
        ToastUtil.show(msg);
    }

    public boolean isEmpty(){
        // Counts only loaded users, so it is true while the first page is still in flight.
        return friends.isEmpty();
    }

    /**
     * Restores focus to the last selected item, clamped to the last index if the grid has shrunk:
     * selectedPosition 50 with 45 items becomes 44.
     */
    public void focusGrid(){
       if (friendsGrid!=null) {
           if(friendsGrid.getChildCount()>0) {
               if(selectedPosition>=friendsGrid.getCount()){
                   selectedPosition=friendsGrid.getCount()-1;
               }
               friendsGrid.setSelection(selectedPosition);
           }
           friendsGrid.setFocusable(true);
           // The highlight is drawn only when the grid has a selected view; the grid then takes
           // focus toward the right.
           View v = friendsGrid.getSelectedView();
           if(v!=null) {
               focusController.highlight(friendsGrid.getSelectedItemPosition(), v);
           }
           friendsGrid.requestFocus(View.FOCUS_RIGHT);
       }
    }
}
