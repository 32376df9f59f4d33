/*
 * A list that uses the left and right keys to flip a boolean mode flag, which starts true, and
 * reports each flip to an optional listener. All other keys go to the normal list handling.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class MyListView extends ListView {
	private boolean setTop;

	public boolean isSetTop() {
		return this.setTop;
	}

	public void setSetTop(boolean paramBoolean) {
		this.setTop = paramBoolean;
	}

	public MyListView(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		this.setTop = true;
	}

	private OnChangeModeListener changeModeListener;

	public void setOnChangeModeListener(OnChangeModeListener paramOnChangeModeListener) {
		this.changeModeListener = paramOnChangeModeListener;

	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Stays true for left and right, so those keys are always consumed and the selection never
		// moves sideways.
		boolean isSucc = true;
		// Left/right keys toggle the mode instead of moving the selection
		if ((paramInt == KeyEvent.KEYCODE_DPAD_RIGHT) || (paramInt == KeyEvent.KEYCODE_DPAD_LEFT)) {
			this.setTop = (!this.setTop);
			if (this.changeModeListener != null) {
				this.changeModeListener.onModeChanged(this.setTop);	}
		} else {
			isSucc = super.onKeyDown(paramInt, paramKeyEvent);
		}
		return isSucc;
	}

}
