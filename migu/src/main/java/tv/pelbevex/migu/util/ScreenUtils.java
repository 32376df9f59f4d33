package tv.pelbevex.migu.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Pixel size of the screen the context shows on.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return getScreenSize(context)[0];
    }

    public static int getScreenHeight(Context context) {
        return getScreenSize(context)[1];
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
