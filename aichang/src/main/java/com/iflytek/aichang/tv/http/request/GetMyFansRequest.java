/*
 * Pages through a user's fans. It has the same shape as GetMyFriendsRequest: the same
 * RequestMyFriendsParam and GetFriendResult types, differing only in the service name sent.
 */
package com.iflytek.aichang.tv.http.request;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.JsonRequest;
import com.iflytek.aichang.tv.http.UrlConfig;
import com.iflytek.aichang.tv.http.entity.request.RequestMyFriendsParam;
import com.iflytek.aichang.tv.http.entity.response.GetFriendResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;

/**
 * 获取我的粉丝
 */
public class GetMyFansRequest extends JsonRequest<GetFriendResult> {
	static final String SERVICE_NAME = "tvGetFans";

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
	public GetMyFansRequest(String uid, int pageNo, int pageSize, Response.Listener<ResponseEntity<GetFriendResult>> listener,
			Response.ErrorListener errorListener) {
		// The uid and page window go to RequestMyFriendsParam in the constructor's order.
		super(UrlConfig.getCommonUrl(), SERVICE_NAME, new RequestMyFriendsParam(uid, pageNo, pageSize), listener, errorListener,
				GetFriendResult.getTypeToken());
	}

	@Override
	public String getTag() {
		// This tag differs from GetMyFriendsRequest's, so the two lists can be told apart by tag.
		return SERVICE_NAME;
	}
}
