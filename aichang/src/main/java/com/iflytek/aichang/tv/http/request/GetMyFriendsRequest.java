/*
 * Pages through the users a given user follows. It shares RequestMyFriendsParam and
 * GetFriendResult with GetMyFansRequest, and only the service name decides which list comes back.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.RequestMyFriendsParam;
import com.iflytek.aichang.tv.http.entity.response.GetFriendResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 获取用户的关注列表, 即我的好友（单向关注的好友）
 */
public class GetMyFriendsRequest extends JsonRequest<GetFriendResult> {
	static final String SERVICE_NAME = "tvGetFollowUsers";

	/**
	 * @param uid
	 *            用户id
	 * @param pageNo
	 *            页码
	 * @param pageSize
	 *            页尺寸
	 * @param listener
	 * @param errorListener
	 */
	public GetMyFriendsRequest(String uid, int pageNo, int pageSize, Response.Listener<ResponseEntity<GetFriendResult>> listener,
			Response.ErrorListener errorListener) {
		// The parameters are identical to the fans request, so a caller swapping classes changes
		// nothing but the service name.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new RequestMyFriendsParam(uid, pageNo, pageSize), listener, errorListener,
				GetFriendResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// The tag is the service name, distinct from the fans request.
		return SERVICE_NAME;
	}
}
