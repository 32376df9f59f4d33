/*
 * Draws the image into an offscreen layer, then draws the mask over it with DST_IN, which scales
 * each image pixel by the mask's alpha at that spot. The mask bitmap is cached. A size change
 * drops it, and the next draw that has a drawable and a nonzero size asks the subclass for a new
 * one.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its image only where the subclass's mask (createRoundMask) is opaque.
 * The mask is made again when the size changes.
 */
public abstract class MaskedImageView extends ImageView {
    private static final PorterDuffXfermode MASK_MODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private Bitmap mask;

    public MaskedImageView(Context context) {
        super(context);
    }

    public MaskedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaskedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An ARGB bitmap of the view's size: opaque where the image shows. */
    public abstract Bitmap createRoundMask();

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mask = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // With no image or no size there is nothing to mask, and createRoundMask would be asked
        // for a zero-sized bitmap, so the plain ImageView drawing is used instead.
        if (drawable == null || getWidth() <= 0 || getHeight() <= 0) {
            super.onDraw(canvas);
            return;
        }
        if (mask == null) {
            mask = createRoundMask();
        }
        // The layer keeps the blending apart, so DST_IN clears only this view's pixels and not
        // what is already drawn beneath it.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        maskPaint.setXfermode(MASK_MODE);
        canvas.drawBitmap(mask, 0, 0, maskPaint);
        // The mode is cleared so the paint carries no Xfermode outside this step.
        maskPaint.setXfermode(null);
        canvas.restoreToCount(layer);
    }
}
