/*
 * Focusable frame holding one image inflated from a layout, whose picture shows one of three
 * states. Focus shows the focused image; without focus the highlighted flag picks between the
 * highlighted and normal images. setImages supplies the three resource ids and shows the normal
 * one.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.Logger2;

public class SlideButton extends FrameLayout {
	private static final Logger2.TagProvider tagProvider = new Logger2.TagProvider() {
		@Override
		public String getTag() {
			return "SlideButton";
		}

		@Override
		public int getLevel() {
			return -1;
		}
	};
	private ImageView stateImage;

	private int normalImageRes;
	private int highlightedImageRes;
	private int focusedImageRes;

	/**
	 * Decides which image replaces the focused one when focus is lost.
	 */
	private boolean highlighted = false;

	public SlideButton(Context context) {
		super(context);
		initView(context);
	}

	public SlideButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SlideButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);

		// Inflated without a parent, so the layout root's params are not applied; explicit
		// match-parent, centred params are set below instead.
		View view = LayoutInflater.from(context).inflate(R.layout.slide_button, null);
		view.setPadding(0, 0, 0, 0);
		stateImage = (ImageView) view.findViewById(R.id.slide_button);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		view.setLayoutParams(params);
		addView(view);

	}

	public void setImages(int normalImageRes, int highlightedImageRes, int focusedImageRes) {
		this.normalImageRes = normalImageRes;
		this.highlightedImageRes = highlightedImageRes;
		stateImage.setImageResource(this.normalImageRes);
		this.focusedImageRes = focusedImageRes;
	}

	public void setHighlighted(boolean h) {
		highlighted = h;
		// Applied at once, whatever the focus state; onFocusChanged picks the image again on the
		// next focus change.
		stateImage.setImageResource(highlighted ? highlightedImageRes : normalImageRes);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Example: highlighted true and focus lost shows the highlighted image; focus regained
		// shows the focused image.
		if (gainFocus) {
			stateImage.setImageResource(focusedImageRes);
		} else {
			if (highlighted) {
				stateImage.setImageResource(highlightedImageRes);
			} else {
				stateImage.setImageResource(normalImageRes);
			}
		}
	}
}
