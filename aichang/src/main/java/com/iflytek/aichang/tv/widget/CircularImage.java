/*
 * Gives MaskedImageView an oval mask as big as the view, so the picture shows only inside the oval
 * that touches all four edges and is clear outside it.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A user's head picture, cut to the circle (oval) that fills the view.
 */
public class CircularImage extends MaskedImageView {

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Bitmap createRoundMask() {
        Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF000000);
        // Only alpha counts under DST_IN: the opaque oval keeps the image, and the untouched,
        // transparent rest of the ARGB_8888 bitmap clears it.
        canvas.drawOval(0, 0, getWidth(), getHeight(), paint);
        return mask;
    }
}
