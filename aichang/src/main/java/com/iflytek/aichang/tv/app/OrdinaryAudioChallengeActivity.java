/*
 * Runs the audio-only singing screen: a slide show of images plays over the performance and
 * follows the playback manager's image add and remove events while the screen is resumed. A
 * delayed load fills the slide show from the image directory, and a destroyed flag stops that load
 * once teardown has begun. Resetting results shows the black background with its animation before
 * the base reset.
 */
package com.iflytek.aichang.tv.app;

import android.view.View;
import android.view.ViewStub;

import com.iflytek.aichang.tv.DrawableRes;
import com.iflytek.aichang.tv.IdRes;
import com.iflytek.aichang.tv.widget.SlideShowImageView;
import com.iflytek.aichang.util.PlaybackListener;
import com.iflytek.aichang.util.PlaybackManager;
import com.iflytek.aichang.util.ThirdPartyLog.PageName;
import com.iflytek.utils.common.DelayUtils;

/**
 * 普通歌曲演唱控制
 *
 */
@PageName("page_play_mp3")
public class OrdinaryAudioChallengeActivity extends OrdinaryChallengeActivity {
	SlideShowImageView slideShowView;
	/**
	 * Set in onDestroy and read by the delayed directory load, so that load does nothing once the
	 * activity is torn down.
	 */
	private volatile boolean destroyed;

	@Override
	protected void bindViews() {
		// The stub must be inflated before the slide show view can be found, and both before the
		// base class binds its views.
		ViewStub mp3ViewStub = (ViewStub) findViewById(IdRes.mp3_stub);
		mp3ViewStub.inflate();
		slideShowView = (SlideShowImageView) findViewById(IdRes.slide_show_surface_view);
		super.bindViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Listener and watching are active only while resumed; onPause undoes both.
		PlaybackManager.getInstance().addListener(playbackListener);
		PlaybackManager.getInstance().start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlaybackManager.getInstance().removeListener(playbackListener);
		PlaybackManager.getInstance().stop();
	}

	@Override
	protected void setupExceptionHandler() {
		slideShowView.setVisibility(View.VISIBLE);
		slideShowView.setDefaultBitmap(DrawableRes.play_bg);
		// 加载图片目录
		DelayUtils.runDelayed(1000L, new Runnable() {
			@Override
			public void run() {
				if (destroyed) {
					return;
				}
				slideShowView.addImagesFromDirectory(PlaybackManager.getImageDirectory());
				slideShowView.start();
			}
		});
		super.setupExceptionHandler();
	}

	// 播放事件监听
	private PlaybackListener playbackListener = new PlaybackListener() {
		@Override
		public void onImageAdded(String imagePath) {
			slideShowView.addImage(imagePath);
		}

		@Override
		public void onImageRemoved(String imagePath) {
			slideShowView.removeImage(imagePath);
		}
	};

	@Override
	protected void onDestroy() {
		// Stop the slide show before the base teardown.
		destroyed = true;
		slideShowView.stop();
		super.onDestroy();
	}

	@Override
	protected void resetResults(boolean fromResult) {
		blackBg.setVisibility(View.VISIBLE);
		blackBg.startAnimation(rechallengeAnim);
		super.resetResults(fromResult);
	}
}
