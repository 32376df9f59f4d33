/*
 * Receives the comment list for the current cover and turns it into on-screen danmakus. On
 * success, the list replaces the activity's cached comments and every entry is queued through
 * addCommentDanmakus. On failure, only commentsRequest is cleared.
 */
package com.iflytek.aichang.tv.app;

import com.iflytek.aichang.tv.http.DefaultResponseDelivery;
import com.iflytek.aichang.tv.http.entity.response.CommentsByCoverIdResult;
import com.iflytek.aichang.tv.http.entity.response.ResponseEntity;
import com.iflytek.aichang.tv.model.CommentsEntity;

import java.util.ArrayList;

class PlayBackBaseActivity$13 implements DefaultResponseDelivery.ResponseListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$13(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	/**
	 * Success leaves commentsRequest set, so a later loadComments returns false and toggleDanmaku
	 * replays this cached list instead of fetching again.
	 */
	public void handleCommentsSuccess(ResponseEntity<CommentsByCoverIdResult> response) {
		if (response.Result != null && response.Result.list != null) {
			if (activity.comments == null) {
				activity.comments = new ArrayList<CommentsEntity>();
			}
			activity.comments.clear();
			activity.comments.addAll(response.Result.list);

			activity.addCommentDanmakus(activity.comments, 0, activity.comments.size());
		}
	}

	public void handleCommentsFailure(ResponseEntity<CommentsByCoverIdResult> errorResponse) {
		activity.commentsRequest = null;
	}

	@Override
	public void onResponseFailed(Object errorResponse) {
		handleCommentsFailure((ResponseEntity<CommentsByCoverIdResult>) errorResponse);
	}

	@Override
	public void onResponseSuccess(Object response) {
		handleCommentsSuccess((ResponseEntity<CommentsByCoverIdResult>) response);
	}
}
