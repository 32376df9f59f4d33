/*
 * When the media player reports completion, the activity's createCacheDir is called; nothing else
 * here reacts to completion.
 */
package com.iflytek.aichang.tv.app;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class PlayBackBaseActivity$2 implements IMediaPlayer.OnCompletionListener {
	final PlayBackBaseActivity activity;

	PlayBackBaseActivity$2(PlayBackBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(IMediaPlayer iMediaPlayer) {
		activity.createCacheDir();
	}
}
