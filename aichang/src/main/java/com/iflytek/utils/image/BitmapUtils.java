package com.iflytek.utils.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** Bitmaps from views. */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /** What the view shows now, drawn into a bitmap of its size; null for a view not laid out. */
    public static Bitmap captureView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap fromView(View view) {
        return captureView(view);
    }
}
