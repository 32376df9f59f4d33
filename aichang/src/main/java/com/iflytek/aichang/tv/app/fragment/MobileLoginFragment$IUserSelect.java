/*
 * Callback the host Activity must implement to receive the user picked from the list.
 */
package com.iflytek.aichang.tv.app.fragment;

import com.iflytek.aichang.tv.model.AccessUserInfo;

public interface MobileLoginFragment$IUserSelect {

    public abstract void onUserSelected(AccessUserInfo accessuserinfo);
}
