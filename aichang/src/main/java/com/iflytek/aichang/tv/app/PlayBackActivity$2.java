package com.iflytek.aichang.tv.app;

import com.a.a.ac;
import com.a.a.w;

class PlayBackActivity$2 implements w
{
    final PlayBackActivity activity;

	PlayBackActivity$2(PlayBackActivity back)
	{
		activity = back;
	}

	@Override
	public void onErrorResponse(ac volleyError)
	{
		// Every error goes to the target with the same network message.
		activity.target.showError("网络不给力，请稍候再试");
	}
}
