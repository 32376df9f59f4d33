/*
 * Base popup that builds its content through a subclass hook and shows it centred horizontally
 * just above an anchor view.
 */
package tv.pelbevex.migu.playback.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public abstract class AnchoredPopupWindow extends PopupWindow {

    public AnchoredPopupWindow(Activity context) {
        // Called from this constructor, so subclass fields set in createContentView must have no
        // initializers, or they are reset afterwards.
        setContentView(createContentView(context));
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        update();
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public void showAboveAnchor(View anchor, int offset) {
        if (anchor != null) {
            getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int popHeight = getContentView().getMeasuredHeight();
            int popWidth = getContentView().getMeasuredWidth();
            // E.g. anchor 200x60, popup 120x80: x = 100 - 60 = 40, y = -80 - 60 = -140, which
            // lifts the popup from below the anchor to above it.
            showAsDropDown(anchor, anchor.getWidth() / 2 - popWidth / 2, -popHeight - anchor.getHeight());
        }
    }

    public abstract View createContentView(Activity activity);
}
