/*
 * A frame layout that holds one content view and paints a faded, upside-down copy of that view's
 * bottom strip beneath it. setContentView replaces any children and reserves a bottom margin as
 * tall as the reflection. Each dispatchDraw renders the mirrored content into an off-screen
 * bitmap, masks it with a shared gradient paint, and draws it under the content. The height and
 * paint are static, set by the first instance and shared by later ones. While the reflection is
 * enabled, drawing reads the content view, so setContentView must come first.
 */
package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;
import android.widget.FrameLayout;

public class ReflectionView extends FrameLayout {

    private View contentView;
    private Bitmap reflectBitmap;

    public static int reflectionHeight = -1;
    public static Paint reflectionPaint = null;
    protected boolean reflectionEnabled = true;
    private Canvas reflectCanvas;

    public ReflectionView(Context context) {
        super(context);

        // -1 marks the height as not yet set; once the first instance sets it, later instances
        // keep that value.
        if (reflectionHeight == -1) {
            reflectionHeight = FocusUtils.reflectionButtonHeight;
        }
        if (reflectionPaint == null) {
            reflectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Fades the reflection out over its height
            LinearGradient lg = new LinearGradient(0, 0, 0, reflectionHeight, 0x20ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            reflectionPaint.setShader(lg);
            // DST_IN keeps the mirrored pixels only where the gradient has alpha, scaling them by
            // it: 0x20 of 0xff at the top, falling to zero at reflectionHeight.
            reflectionPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));


        }
    }

    public void setContentView(View v, LayoutParams lp) {
        // The margin leaves room for the reflection, which is drawn from the content's bottom
        // edge.
        lp.bottomMargin = reflectionHeight;
        contentView = v;
        // Views already in the frame are removed first, so the frame holds only v.
        removeAllViews();
        addView(v, lp);
    }

    public View getContentView() {
        return contentView;
    }

    public void setReflection(boolean v) {
        this.reflectionEnabled = v;
    }

    @Override
    public boolean performClick() {
        return contentView.performClick();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (reflectionEnabled && contentView.getWidth() > 0) {
            if (reflectBitmap == null || reflectBitmap.getWidth() != contentView.getWidth()) {
                // Created at the first draw with a non-zero content width and created again
                // whenever that width changes.
                reflectBitmap = Bitmap.createBitmap(contentView.getWidth(), reflectionHeight, Bitmap.Config.ARGB_8888);
                reflectCanvas = new Canvas(reflectBitmap);
            }
            drawReflection(reflectCanvas, contentView);
            canvas.save();
            int select = contentView.getBottom();
            canvas.translate(contentView.getLeft(), select);
            canvas.drawBitmap(reflectBitmap, 0.0F, 0.0F, null);
            canvas.restore();
        }
    }

    public Bitmap getReflectBitmap() {

        return reflectBitmap;
    }


    public void drawReflection(Canvas canvas, View v) {
        canvas.save();
        // Only the top reflectionHeight pixels of the bitmap are drawn to; after mirroring they
        // hold the view's bottom strip.
        canvas.clipRect(0, 0, v.getWidth(), reflectionHeight);
        // Mirror vertically
        canvas.save();
        canvas.scale(1.0F, -1.0F);
        // After scale(1, -1) and then translate(0, -h), a view point at y maps to h - y, so the
        // view's last rows land at the top of the bitmap.
        canvas.translate(0, -v.getHeight());
        //渲染原图
        v.draw(canvas);
        canvas.restore();
        // Drawn after the mirror transform is restored, so the gradient runs top to bottom in
        // bitmap coordinates.
        canvas.drawRect(0.0F, 0.0F, v.getWidth(), reflectionHeight, reflectionPaint);
        canvas.restore();
    }

}
