/*
 * An image view that replaces each bitmap it is given with a reflection strip. The strip is the
 * image flipped vertically and cut to maskHeight pixels, tinted by an optional tiled mask, with
 * its top corners rounded by an alpha mask. Resource ids are decoded to bitmaps and enter
 * setImageBitmap. Drawables that are not BitmapDrawable pass through unchanged.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.iflytek.aichang.tv.StyleableRes;

public class RoundRectWithMirrorImageView extends ImageView {
    private Drawable mask;
    private int maskHeight;
    private int cornerRadius;

    /**
     * With this constructor maskHeight stays 0, so images are shown without a reflection.
     */
    public RoundRectWithMirrorImageView(Context context) {
        super(context);
    }

    public RoundRectWithMirrorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectWithMirrorImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(attrs,
                StyleableRes.RoundRectWithMirrorImageView);

        cornerRadius = a.getDimensionPixelSize(
                StyleableRes.RoundRectWithMirrorImageView_cornerRadius, 0);
        maskHeight = a.getDimensionPixelSize(
                StyleableRes.RoundRectWithMirrorImageView_maskHeight, 40);

        this.mask = a.getDrawable(StyleableRes.RoundRectWithMirrorImageView_mask);

        // Read after cornerRadius, maskHeight and mask are loaded, because setImageDrawable builds
        // the reflection from them.
        final Drawable d = a.getDrawable(StyleableRes.RoundRectWithMirrorImageView_defaultSrc);
        if (d != null) {
            setImageDrawable(d);
        }

        a.recycle();
    }

    @Override
    public void setImageResource(int resId) {
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        Drawable d = drawable;
        if (d instanceof BitmapDrawable) {
            Bitmap bm = ((BitmapDrawable) d).getBitmap();
            d = new BitmapDrawable(getContext().getResources(), createReflection(bm));
        }
        super.setImageDrawable(d);
    }


    private  Bitmap createReflection(Bitmap originBitmap) {
        // A zero or negative height returns the source bitmap itself.
        if (maskHeight <= 0) {
            return originBitmap;
        }
        final int width = originBitmap.getWidth();
        final int height = originBitmap.getHeight();

        final Matrix matrixFlip = new Matrix();
        matrixFlip.preScale(1, -1);

        // The (1, -1) scale puts the source's bottom row on top. Drawing it at the origin of a
        // maskHeight-tall bitmap therefore keeps only the source's bottom maskHeight rows,
        // mirrored.
        final Bitmap bmMirror = Bitmap.createBitmap(originBitmap, 0, 0, width, height, matrixFlip, false);

        final Bitmap bmFinal = Bitmap.createBitmap(width, maskHeight, Bitmap.Config.ARGB_8888);
        final Bitmap bmpAlpha = Bitmap.createBitmap(width, maskHeight, Bitmap.Config.ARGB_8888);

        final Canvas canvasAlpha = new Canvas(bmpAlpha);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(0xFF000000);
        // 圆角裁切
        final RectF rect = new RectF(0, 0, width, maskHeight + cornerRadius * 2);
        canvasAlpha.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        final Canvas canvasFinal = new Canvas(bmFinal);
        canvasFinal.drawBitmap(bmMirror, 0, 0, paint);
        // 叠加遮罩
        if (mask != null) {
            // The mask attribute must be a BitmapDrawable, or this cast fails.
            paint.setShader(new BitmapShader(((BitmapDrawable) mask).getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            canvasFinal.drawRect(rect, paint);
        }

        paint.setShader(null);
        // Set the Transfer mode to be porter duff and destination in
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Draw the bitmap
        canvasFinal.drawBitmap(bmpAlpha, 0, 0, paint);

        return bmFinal;
    }}
