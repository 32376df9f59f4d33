/*
 * Holds the user record that Gson reads from the JSON key "userinfo"; getTypeToken supplies the
 * concrete type Gson needs to build it.
 */
package com.iflytek.aichang.tv.http.entity.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.iflytek.aichang.tv.model.AccessUserInfo;

public class GetUserInfoResult {
    @Expose
    @SerializedName("userinfo")
    public
    AccessUserInfo userInfo;

    public static final TypeToken<GetUserInfoResult> getTypeToken() {
		return new TypeToken<GetUserInfoResult>() {
		};
	}

    @Override
    public String toString() {
        // Falls back to Object's class-name-and-hash text when no user record was parsed.
        return userInfo != null ? userInfo.toString() : super.toString();
    }
}
