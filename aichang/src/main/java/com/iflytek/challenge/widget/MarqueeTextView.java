/*
 * Text view that always reports itself focused, so TextView's focus-dependent behaviour such as
 * marquee scrolling keeps running. Loss-of-focus callbacks are dropped, and only gain-of-focus
 * events reach the superclass.
 */
package com.iflytek.challenge.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context) {
		super(context);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// The superclass never sees focused=false, so it never runs its focus-loss handling.
		if (focused) {
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused() {
		// Returns true whatever the real focus state is, so TextView keeps treating the view as
		// focused.
		return true;
	}
}
