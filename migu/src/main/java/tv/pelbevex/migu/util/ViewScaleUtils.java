/*
 * Animates views up by a fixed amount on each side and back to normal size.
 */
package tv.pelbevex.migu.util;

import android.view.View;

public class ViewScaleUtils {
    // Scale factor that widens the view by expandSize on each side.
    public static float getScaleFactor(View view, float expandSize) {
        if (view == null) {
            return 0;
        }
        // Example: a width of 200 with expandSize 10 gives 220 / 200 = 1.1. A view of width 0 gets
        // 1.05, and a null view gets 0.
        return view.getWidth() == 0 ? 1.05f : (view.getWidth() + 2 * expandSize) / view
                .getWidth();
    }

    public static void scaleView(View view, float expandSize) {
        if (view == null) {
            return;
        }
        view.animate().scaleX(getScaleFactor(view, expandSize)).scaleY(getScaleFactor(view,
                expandSize))
                .setDuration(Constants.MAX_ITEMS).start();
    }

    public static void resetScale(View view) {
        if (view == null) {
            return;
        }
        view.animate().scaleX(1f).scaleY(1f).setDuration(Constants.MAX_ITEMS).start();
    }
}
