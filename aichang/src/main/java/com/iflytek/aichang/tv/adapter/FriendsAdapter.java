/*
 * Binds AccessUserInfo entries into grid cells. The name comes from getShowNickName and the age
 * from the birthday measured against a server date supplied later. The head picture starts as the
 * default avatar and is replaced when the user has a headIcon.
 */
package com.iflytek.aichang.tv.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.aichang.tv.R;
import com.iflytek.aichang.tv.helper.ImageLoader;
import com.iflytek.aichang.tv.model.AccessUserInfo;
import com.iflytek.aichang.tv.widget.CircularImage;
import com.iflytek.aichang.util.ImageUrls;
import com.iflytek.utils.common.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Grid cells of followed users or fans: head picture, nickname and age. The age is counted to the
 * server's date of the last answer (setServerDate), as the profile pages do; none before that.
 */
public class FriendsAdapter extends BaseAdapter {
    private final Activity activity;
    private final ArrayList<AccessUserInfo> friends;
    /**
     * Stays null until setServerDate is called; until then every age cell is empty.
     */
    private Date serverDate;

    public FriendsAdapter(Activity activity, ArrayList<AccessUserInfo> friends) {
        this.activity = activity;
        this.friends = friends;
    }

    /**
     * Does not call notifyDataSetChanged, so cells already on screen keep their old age text until
     * the grid redraws them.
     */
    public void setServerDate(Date serverDate) {
        this.serverDate = serverDate;
    }

    @Override
    public int getCount() {
        return friends.size();
    }

    @Override
    public Object getItem(int position) {
        return friends.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(R.layout.item_friend, parent, false);
        AccessUserInfo friend = friends.get(position);
        ((TextView) cell.findViewById(R.id.friend_name)).setText(friend.getShowNickName());
        // The birthday string is parsed with the pattern yyyyMMddHHmmss. The age is shown only
        // when both this date and serverDate are non-null; otherwise the cell gets an empty string
        // rather than keeping a recycled value.
        Date birthday = DateUtils.parse(friend.birthday, "yyyyMMddHHmmss");
        ((TextView) cell.findViewById(R.id.friend_age)).setText(
                birthday != null && serverDate != null ? DateUtils.getAge(birthday, serverDate) + "\u5c81" : "");
        CircularImage avatar = (CircularImage) cell.findViewById(R.id.friend_avatar);
        // The default avatar is set first so that a recycled cell does not show the previous
        // user's picture while the new one loads, or when this user has none.
        avatar.setImageResource(R.drawable.avator);
        // A null or empty headIcon skips the load and leaves the default avatar in place.
        if (friend.headIcon != null && friend.headIcon.length() > 0) {
            // Only spaces are escaped, as %20, before the full URL is built; no other characters
            // are changed.
            ImageLoader.getInstance().loadImage(ImageUrls.getFullUrl(friend.headIcon.replace(" ", "%20")),
                    avatar, null, 200, null);
        }
        return cell;
    }
}
