/*
 * Renders views into bitmaps and builds a mirrored, fading reflection beneath an image.
 * captureView draws a view into a new ARGB_8888 bitmap the size of the view. addReflection
 * consumes its input bitmap and returns a taller one with the input's lower half painted upside
 * down underneath.
 */
package tv.pelbevex.migu.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

public class BitmapUtils {

    //截图并返回Bitmap
    public static Bitmap captureView(View view) {
        // The view needs a nonzero laid-out width and height, because Bitmap.createBitmap rejects
        // zero sizes.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        view.draw(c);
        return bitmap;
    }

    public static Bitmap addReflection(Bitmap bitmap){
        final int gap = 4;
        Matrix m = new Matrix();
        // Scaling y by -1 flips the copied half upside down.
        m.setScale(1,-1);

        int altura = bitmap.getHeight()/2;

        Bitmap refImage = Bitmap.createBitmap(bitmap,0,altura,bitmap.getWidth(),altura,m,false);
        // The output is 1.5 times the input height: a 200x100 input gives 200x150, and the
        // reflection of rows 50 to 99 is drawn from y 104, so its last 4 rows fall outside.
        Bitmap refFinal = Bitmap.createBitmap(bitmap.getWidth(),(altura+bitmap.getHeight()),bitmap.getConfig());

        Canvas cv = new Canvas(refFinal);
        cv.drawBitmap(bitmap, 0, 0, null);

        Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        defaultPaint.setColor(Color.TRANSPARENT);
        cv.drawRect(0,bitmap.getHeight(),bitmap.getWidth(),bitmap.getHeight(),defaultPaint);
        cv.drawBitmap(refImage, 0, bitmap.getHeight() + gap, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        LinearGradient ls = new LinearGradient(0,bitmap.getHeight(),0,refFinal.getHeight(),0x70ffffff,0x00ffffff, Shader.TileMode.MIRROR);
        paint.setShader(ls);
        // DST_IN keeps the pixels already drawn only as strongly as the gradient's alpha, so the
        // reflection fades from 0x70 to fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cv.drawRect(0,bitmap.getHeight(),bitmap.getWidth(),refFinal.getHeight(),paint);

        // The input bitmap is recycled here, so callers must use only the returned bitmap
        // afterwards.
        bitmap.recycle();
        refImage.recycle();

        return refFinal;


    }
}
