/*
 * An image masked to a rounded rectangle. It overrides createRoundMask to build a bitmap the size
 * of the view, opaque black inside a rounded rectangle with cornerRadius-pixel corners and
 * transparent outside.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.iflytek.aichang.tv.StyleableRes;

public class RoundedRectImage extends MaskedImageView {
    private float  cornerRadius;  
    /**
     * With this constructor cornerRadius stays 0, so the mask is a plain full rectangle.
     */
    public RoundedRectImage(Context context) {  
        super(context);  
    }  
    public RoundedRectImage(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
    public RoundedRectImage(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        // Load attributes  
        final TypedArray a = context.obtainStyledAttributes(attrs,  
                StyleableRes.RoundedRectImage);  
  
        cornerRadius = a.getDimensionPixelSize(StyleableRes.RoundedRectImage_corner_radius, 0);  
  
        a.recycle();  
    }  
  
    @Override  
    public Bitmap createRoundMask() {  
        // The size is read at call time, so the view must already be laid out. Bitmap.createBitmap
        // throws for a zero width or height.
        final Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(),  
                Bitmap.Config.ARGB_8888);  
        final Canvas canvas = new Canvas(mask);  
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);  
  
        paint.setColor(0xFF000000);  
  
        // 圆角裁切  
        final float width = getWidth();  
        final float height = getHeight();  
        final RectF rect = new RectF(0, 0, width, height);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);  
        return mask;  
    }  
  
}
