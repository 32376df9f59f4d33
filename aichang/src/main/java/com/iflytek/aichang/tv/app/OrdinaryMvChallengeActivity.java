/*
 * Runs a singing challenge with a music video shown behind it: the video SurfaceView is inflated
 * from a stub, its holder goes to whichever player is created, and the surface is hidden on reset
 * and shown again after a delay. Creating the surface is what triggers unzipConfig, so that step
 * waits for the video surface to exist.
 */
package com.iflytek.aichang.tv.app;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;

import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.util.ThirdPartyLog.PageName;
import com.iflytek.challenge.player.ChallengePlayer;
import com.iflytek.challenge.player.LocalVideoPlayer;
import com.iflytek.challenge.player.Player;
import com.iflytek.challenge.widget.lyrics.ViewLyrics;
import com.iflytek.utils.common.DelayUtils;

/**
 * 普通mv演唱控制
 *
 */
@PageName("page_play_mv")
public class OrdinaryMvChallengeActivity extends OrdinaryChallengeActivity {
	private SurfaceView surfaceView;

	@Override
	protected void bindViews() {
		ViewStub mvViewStub = (ViewStub) findViewById(IdRes.mv_stub);
		// The stub is inflated first because the video view only exists after inflation, and the
		// surface callback is attached before the base views are bound.
		mvViewStub.inflate();
		surfaceView = (SurfaceView) findViewById(IdRes.mv_appreciate_videoView);
		surfaceView.getHolder().addCallback(new SurfaceCallback(this));
		super.bindViews();
	}

	@Override
	protected ViewLyrics logHostList() {
		return null;
	}

	static class SurfaceCallback implements SurfaceHolder.Callback {
		final OrdinaryMvChallengeActivity activity;

		SurfaceCallback(OrdinaryMvChallengeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			activity.unzipConfig();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	@Override
	protected void resetResults(boolean fromResult) {
		// The surface stays hidden until createCacheDir's delayed call shows it again.
		surfaceView.setVisibility(View.GONE);
		super.resetResults(fromResult);
	}

	@Override
	protected void createCacheDir() {
		// Waits 1000 ms, then makes the surface visible through verifyAssetHashes.
		DelayUtils.runDelayed(1000L, new Runnable() {
			@Override
			public void run() {
				verifyAssetHashes();
			}
		});
	}

	@Override
	protected void verifyAssetHashes() {
		surfaceView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPlayerCreated(Player player) {
		// Both supported player types draw into the same holder; any other Player type gets no
		// display.
		if (player instanceof LocalVideoPlayer) {
			((LocalVideoPlayer) player).setDisplay(surfaceView.getHolder());
		} else if (player instanceof ChallengePlayer) {
			((ChallengePlayer) player).setDisplay(surfaceView.getHolder());
		}
	}
}
