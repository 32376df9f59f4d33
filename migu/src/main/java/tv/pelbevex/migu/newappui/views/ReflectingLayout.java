package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import tv.pelbevex.migu.R;

/**
 * A LinearLayout that mirrors its children below them, fading out, in a strip of
 * reflection_button height added to its bottom padding. The mirror is drawn the way
 * ReflectionView draws it, and is redrawn on refresh after a child changes its look.
 */
public class ReflectingLayout extends LinearLayout {

    private final int reflectionHeight;
    private final Paint reflectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap reflectBitmap;
    private Canvas reflectCanvas;

    public ReflectingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        reflectionHeight = getResources().getDimensionPixelSize(R.dimen.reflection_button);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + reflectionHeight);
        reflectionPaint.setShader(new LinearGradient(0, 0, 0, reflectionHeight, 0x20ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        reflectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void refresh() {
        invalidate();
    }

    public void refreshReflection() {
        refresh();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getWidth() == 0 || reflectionHeight == 0) {
            return;
        }
        if (reflectBitmap == null || reflectBitmap.getWidth() != getWidth()) {
            reflectBitmap = Bitmap.createBitmap(getWidth(), reflectionHeight, Bitmap.Config.ARGB_8888);
            reflectCanvas = new Canvas(reflectBitmap);
        }
        reflectBitmap.eraseColor(0);
        int contentBottom = getHeight() - getPaddingBottom();
        reflectCanvas.save();
        // Flips the content so its bottom rows land at the top of the bitmap.
        reflectCanvas.scale(1.0F, -1.0F);
        reflectCanvas.translate(0, -contentBottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                reflectCanvas.save();
                reflectCanvas.translate(child.getLeft(), child.getTop());
                child.draw(reflectCanvas);
                reflectCanvas.restore();
            }
        }
        reflectCanvas.restore();
        reflectCanvas.drawRect(0.0F, 0.0F, getWidth(), reflectionHeight, reflectionPaint);
        canvas.drawBitmap(reflectBitmap, 0.0F, contentBottom, null);
    }
}
