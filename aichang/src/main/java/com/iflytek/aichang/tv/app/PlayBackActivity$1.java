/*
 * Volley success callback for the cover-info request: on a successful response it enriches the
 * cover and hands it to the activity's target, and otherwise it shows the server message. Nothing
 * happens once the activity is finishing.
 */
package com.iflytek.aichang.tv.app;

import com.android.volley.Response;
import com.iflytek.aichang.tv.http.entity.response.CoverGetByIdResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.model.CoverEntity;

class PlayBackActivity$1 implements Response.Listener
{
	final PlayBackActivity activity;

	PlayBackActivity$1(PlayBackActivity back)
	{
		activity = back;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onResponse(Object responseEntity)
	{
		handleCoverResponse((ResponseEntity<CoverGetByIdResult>) responseEntity);
	}

	public void handleCoverResponse(ResponseEntity<CoverGetByIdResult> data)
	{
		if (!activity.isFinishing())
		{

			if (data.isSuccess())
			{
				CoverEntity cover = data.Result.coverEntity;
				cover.singername = data.Result.singername;
				// userinfo can be null, so friend status is copied only when it is present.
				if (cover.userinfo != null) {
					cover.userinfo.friendstatus = data.Result.friendstatus;
				}
				cover.serverDate = data.ServerDate;
				activity.target.convertCoverToSong(cover);
			} else
			{
				activity.target.showError(data.Message);
			}
		}
	}

}
