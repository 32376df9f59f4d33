/*
 * Handles the song-resource response that requestSongUrl posts. A delivered response is judged by
 * its cansing field. With "1" and a supported resource, it makes the song current, records it and
 * calls unzipConfig. With "1" and an unsupported resource, with "0", or with any other value, it
 * only shows a toast. Both the success and failure handlers clear songUrlRequest at the end, so
 * another request can be sent.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.StringRes;
import com.iflytek.aichang.tv.componet.AppDataManager;
import com.iflytek.aichang.tv.controller.PlayQueueManager;
import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.http.entity.response.SongGetUrlResult;
import com.iflytek.aichang.tv.model.SongEntity;
import com.iflytek.aichang.tv.model.SongResourceEntity;
import com.iflytek.utils.common.ToastUtil;
import com.iflytek.utils.string.StringUtils2;

class PlayBackBaseActivity$3 implements DefaultResponseDelivery.ResponseListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$3(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	public void handleSongUrlSuccess(ResponseEntity<SongGetUrlResult> response) {
		if (StringUtils2.areEqual("1", response.Result.cansing)) {
			if (!response.Result.singresource.isSupportResource()) {
				ToastUtil.showResource(StringRes.unsupport_settop_box_mv);
			} else {
				SongResourceEntity songResourceEntity = new SongResourceEntity();
				songResourceEntity.copyAllMember(response.Result.singresource);
				SongEntity songEntity = new SongEntity(songResourceEntity);
				PlayQueueManager.getInstance().setCurrentSong(songEntity);
				AppDataManager.getInstance().recordSong(songEntity);
				activity.unzipConfig();
			}
		} else if (StringUtils2.areEqual("0", response.Result.cansing)) {
			// Cansing "0" shows the server-supplied billingdesc text rather than a fixed message.
			ToastUtil.show(response.Result.billingdesc);
		} else {
			ToastUtil.show("获取唱评资源信息失败");
		}
		activity.songUrlRequest = null;
	}

	@Override
	public void onResponseFailed(Object errorResponse) {
		handleSongUrlFailure((ResponseEntity<SongGetUrlResult>) errorResponse);
	}

	@Override
	public void onResponseSuccess(Object response) {
		handleSongUrlSuccess((ResponseEntity<SongGetUrlResult>) response);
	}

	public void handleSongUrlFailure(ResponseEntity<SongGetUrlResult> errorResponse) {
		// The failure toast shows the response's Message field as it arrives.
		ToastUtil.show(errorResponse.Message);
		activity.songUrlRequest = null;
	}
}
