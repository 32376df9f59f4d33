/*
 * Lists the users of the bound phones in a horizontal RecyclerView filled from DeviceManager. The
 * list is filled when the view is built and again on each resume. While resumed, the fragment is
 * registered as a DeviceListener, so user changes redraw the row. Clicks and edge key presses go
 * to the host activity only if it implements the choose listener. Focus is put on the first user
 * after resume and whenever the fragment is shown again.
 */
package com.iflytek.aichang.tv.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.adapter.OnUserClickListener;
import com.iflytek.aichang.tv.adapter.OnUserSelectListener;
import com.iflytek.aichang.tv.adapter.UserListAdapter;
import com.iflytek.aichang.tv.componet.DeviceListener;
import com.iflytek.aichang.tv.componet.DeviceManager;
import com.iflytek.aichang.tv.model.AccessUserInfo;

import java.util.List;

/**
 * On the result page when several phones are bound: whose recording it is. The users of the
 * bound phones stand in a row; the one clicked goes to the activity (onDeviceChosen with their
 * account id); left on the first or right on the last goes to it as onDirectionKey.
 */
public class MobileConnectUserFragment extends Fragment implements DeviceListener {
    private UserListAdapter adapter;
    private RecyclerView list;
    /**
     * Adapter position of the user last selected; edgeKeys compares it with the first and last
     * positions.
     */
    private int selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_connect_user, container, false);
        list = (RecyclerView) view.findViewById(R.id.connect_user_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new UserListAdapter(getActivity());
        adapter.setOnItemClickListener(new OnUserClickListener() {
            @Override
            public void onItemClick(View v, int position, AccessUserInfo user) {
                if (getActivity() instanceof DeviceListDialogFragment$OnDeviceChooseListener) {
                    ((DeviceListDialogFragment$OnDeviceChooseListener) getActivity()).onDeviceChosen(user.ucid);
                }
            }
        });
        adapter.setOnItemSelectListener(new OnUserSelectListener() {
            @Override
            public void onItemSelected(View v, int position) {
                // The key listener is attached to each view as it is selected, so edge checks
                // always use the current position.
                selected = position;
                v.setOnKeyListener(edgeKeys);
            }
        });
        list.setAdapter(adapter);
        showUsers();
        return view;
    }

    private final View.OnKeyListener edgeKeys = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Example with 3 users: Right on position 2, or Left on position 0, is an edge key.
            // Right on position 1 is not, and the RecyclerView moves focus as usual.
            boolean atEnd = keyCode == KeyEvent.KEYCODE_DPAD_LEFT && selected == 0
                    || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && selected == adapter.getItemCount() - 1;
            // Only the key-down of an edge key is consumed and passed on; key-up, and every key
            // when the host lacks the listener, fall through.
            if (atEnd && event.getAction() == KeyEvent.ACTION_DOWN
                    && getActivity() instanceof DeviceListDialogFragment$OnDeviceChooseListener) {
                ((DeviceListDialogFragment$OnDeviceChooseListener) getActivity()).onDirectionKey(keyCode);
                return true;
            }
            return false;
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so updates arrive only while the fragment is
        // resumed.
        DeviceManager.getInstance().addListener(this);
        // Refetched because the users may have changed while paused.
        showUsers();
        focusFirstUser();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            focusFirstUser();
        }
    }

    /** Puts the focus on the first user once the row is laid out. */
    private void focusFirstUser() {
        // Posted, so it runs after pending layout has created the item views. With no users,
        // getChildAt(0) is null and nothing is focused.
        list.post(new Runnable() {
            @Override
            public void run() {
                View first = list.getChildAt(0);
                if (first != null) {
                    first.requestFocus();
                }
            }
        });
    }

    @Override
    public void onPause() {
        DeviceManager.getInstance().removeListener(this);
        super.onPause();
    }

    private void showUsers() {
        List<AccessUserInfo> users = DeviceManager.getInstance().getUserInfos();
        // The list is copied into an array to match the listener's signature.
        onUsersChanged(users.toArray(new AccessUserInfo[users.size()]));
    }

    @Override
    public void onUsersChanged(AccessUserInfo[] users) {
        // Replaces the adapter's users, then redraws every row.
        adapter.setUsers(users, 0);
        adapter.notifyDataSetChanged();
    }
}
