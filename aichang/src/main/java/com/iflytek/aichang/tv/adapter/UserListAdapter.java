/*
 * Shows an array of AccessUserInfo in RecyclerView rows inflated from item_user, one nickname and
 * one head picture per row. setUsers swaps the array. The click and focus listeners are read only
 * when an event fires, so they may be set before or after binding. Each handler looks up the row's
 * current adapter position when it fires.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.CircularImage;
import com.iflytek.aichang.util.ImageUrls;

/**
 * The users of the bound phones in a row: head picture and nickname. A row that takes the focus
 * is reported to the select listener, a clicked one to the click listener with its user.
 */
public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserHolder> {
    private final Activity activity;
    private AccessUserInfo[] users = new AccessUserInfo[0];
    private OnUserClickListener clickListener;
    private OnUserSelectListener selectListener;

    public UserListAdapter(Activity activity) {
        this.activity = activity;
    }

    /** Shows these users; type names the list (1: accounts to log in with), rows look alike. */
    public void setUsers(AccessUserInfo[] users, int type) {
        // A null array becomes an empty one, so getItemCount and onBindViewHolder never read null.
        // The adapter is not notified here, so callers must call notifyDataSetChanged themselves.
        this.users = users == null ? new AccessUserInfo[0] : users;
    }

    public void setOnItemClickListener(OnUserClickListener listener) {
        clickListener = listener;
    }

    public void setOnItemSelectListener(OnUserSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public int getItemCount() {
        return users.length;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserHolder(LayoutInflater.from(activity).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(final UserHolder holder, int position) {
        AccessUserInfo user = users[position];
        holder.name.setText(user.getShowNickName());
        // Holders are recycled, so the default picture is set first. Without it, a user with no
        // headIcon would keep the previous user's picture.
        holder.avatar.setImageResource(R.drawable.avator);
        if (user.headIcon != null && user.headIcon.length() > 0) {
            // Spaces in the stored path are escaped before ImageUrls builds the full URL. For
            // example, "a b.png" is passed on as "a%20b.png".
            ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(user.headIcon.replace(" ", "%20")),
                    holder.avatar, null, 200, null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not when the row was bound, so a row that
                // has moved reports its current user. A row with no adapter position is skipped.
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(v, pos, users[pos]);
                }
            }
        });
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int pos = holder.getAdapterPosition();
                // Only gaining focus is reported; losing it is ignored.
                if (hasFocus && selectListener != null && pos != RecyclerView.NO_POSITION) {
                    selectListener.onItemSelected(v, pos);
                }
            }
        });
    }

    static class UserHolder extends RecyclerView.ViewHolder {
        final CircularImage avatar;
        final TextView name;

        UserHolder(View itemView) {
            super(itemView);
            avatar = (CircularImage) itemView.findViewById(R.id.user_avatar);
            name = (TextView) itemView.findViewById(R.id.user_name);
        }
    }
}
