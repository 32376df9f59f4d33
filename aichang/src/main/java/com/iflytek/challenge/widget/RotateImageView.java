/*
 * Image view that spins while it is visible. The rotation is built from the rotate_infinite
 * animation resource with a linear interpolator, and it is created lazily on first use. It starts
 * whenever the view is set VISIBLE and is cleared whenever the view is hidden.
 */
package com.iflytek.challenge.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.iflytek.aichang.tv.AnimRes;

public class RotateImageView extends ImageView {
	private Animation animation;

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RotateImageView(Context context) {
		super(context);
	}

	/**
	 * Only builds the rotation and does not start it; time is the duration in milliseconds. The
	 * linear interpolator keeps the turning speed even. A later call replaces the stored
	 * animation, which takes effect on the next startRotating.
	 */
	public void setAnimation(int time) {
		Context context = getContext();
		Animation rotate = AnimationUtils.loadAnimation(context,
				AnimRes.rotate_infinite);
		rotate.setDuration(time);
		LinearInterpolator lir = new LinearInterpolator();
		rotate.setInterpolator(lir);
		this.animation = rotate;
	}

	public void startRotating() {
		// Falls back to a 10000 ms duration when setAnimation was never called.
		if (animation == null) {
			setAnimation(10000);
		}
		this.startAnimation(animation);
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Any value other than VISIBLE (INVISIBLE or GONE) stops the animation, and setting
		// VISIBLE again restarts it from the beginning.
		if (visibility != View.VISIBLE) {
			clearAnimation();
		} else {
			startRotating();
		}
	}
}
