/*
 * Volley error callback for the cover-info request; every failure shows one fixed message through
 * the target's showError.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.VolleyError;
import com.android.volley.Response;

class PlayBackActivity$2 implements Response.ErrorListener
{
    final PlayBackActivity activity;

	PlayBackActivity$2(PlayBackActivity back)
	{
		activity = back;
	}

	@Override
	public void onErrorResponse(VolleyError volleyError)
	{
		activity.target.showError("网络不给力，请稍候再试");
	}
}
