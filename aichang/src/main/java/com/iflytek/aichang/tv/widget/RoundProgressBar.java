/*
 * A circular progress view drawn entirely in onDraw. It draws a base ring, a thicker progress arc
 * starting at twelve o'clock, a filled wedge inside it, and optionally a percentage with two lines
 * of text below. Colours, sizes, max and starting progress come from styled attributes with
 * fallbacks. The progress, max and speed methods are synchronized. setProgress and setSpeed redraw
 * through postInvalidate, so they may be called off the UI thread; the other setters do not
 * trigger a redraw.
 */
package com.iflytek.aichang.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.iflytek.aichang.tv.StyleableRes;
import com.iflytek.utils.string.StringUtils2;

public class RoundProgressBar extends View {

    /**
     * Shown under the percentage. setText replaces it but does not redraw.
     */
    private String              text     = "努力为你加载中";
    private String              speed    = "0KB/s";

    private Paint               paint    = new Paint(); ; // 画笔对象
    private int                 circleColor;          // 圆环的颜色
    private int                 circleProgressColor;  // 圆环进度的颜色
    private int                 fillColor;            // 已加载圆环进度的颜色
    private int                 textColor;            // 中间进度百分比的字符串的颜色
    private float                 textSize;             // 中间进度百分比的字符串的字体
    private float                 roundWidth;           // 圆环的宽度
    private int                 max;                  // 最大进度
    private int                 progress;             // 当前进度
    private boolean             textIsDisplayable;    // 是否显示中间的进度
    private int                 style;                // 样式
    /**
     * Reused for both arcs, so onDraw allocates no rectangle.
     */
    private RectF               rectF    = new RectF();


    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, StyleableRes.RoundProgressBar);
        // 获取自定义属性和默认值
        circleColor = mTypedArray.getColor(StyleableRes.RoundProgressBar_roundColor, Color.RED);
        circleProgressColor = mTypedArray.getColor(StyleableRes.RoundProgressBar_roundProgressColor, Color.GREEN);
        fillColor = mTypedArray.getColor(StyleableRes.RoundProgressBar_fillRoundProgressColor, Color.BLUE);
        textColor = mTypedArray.getColor(StyleableRes.RoundProgressBar_textcolor, Color.GREEN);
        // The fallbacks 15 and 5 are raw pixels, since getDimension returns the default value
        // unconverted.
        textSize = mTypedArray.getDimension(StyleableRes.RoundProgressBar_textProgressSize, 15);
        infoTextSize = mTypedArray.getDimension(StyleableRes.RoundProgressBar_textsize, 15);
        roundWidth = mTypedArray.getDimension(StyleableRes.RoundProgressBar_roundWidth, 5);
        max = mTypedArray.getInteger(StyleableRes.RoundProgressBar_max, 100);
        progress = mTypedArray.getInteger(StyleableRes.RoundProgressBar_progress, 0);
        textIsDisplayable = mTypedArray.getBoolean(StyleableRes.RoundProgressBar_textIsDisplayable, true);
        style = mTypedArray.getInt(StyleableRes.RoundProgressBar_style, 0);

        mTypedArray.recycle();


    }

    private float infoTextSize;
    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);

        /** 画内圆圈 -----------------------------------------*/
        int centre = getWidth() / 2; // 获取圆心的x坐标
        // Height is never read, so the circle sits in the top width-by-width square. Example:
        // width 200 and ring width 5 give centre 100 and radius 95.
        int radius = (int) (centre - roundWidth); // 圆环的半径
        paint.setColor(circleColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环

        /** 画外圈（已加载部分）* --------------------------------- */
        paint.setStrokeWidth(2 * roundWidth); // 设置圆环的宽度
        paint.setColor(circleProgressColor); // 设置进度的颜色
        paint.setAntiAlias(true); // 消除锯齿
        paint.setStyle(Paint.Style.STROKE);
        rectF.set(centre - radius, centre - radius, centre + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        // The sweep uses integer math: progress 37 of 100 gives 360*37/100 = 133 degrees. A max of
        // 0 draws a zero sweep instead of dividing by zero.
        canvas.drawArc(rectF, -90, max == 0 ? 0 : 360 * progress / max, false, paint);  // 根据进度画圆弧


        /** 画内圈（已加载填充）* --------------------------------- */
        paint.setColor(fillColor);
        // The wedge radius is one ring width inside the ring radius: radius 95 with ring width 5
        // gives 90.
        int i = (int) (radius - roundWidth);
        rectF.set(centre - i, centre - i,
                centre + i, centre + i);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawArc(rectF, -90, max == 0 ? 0 : 360 * progress / max, true, paint);

        /** 画百分比文本 */
        if (textIsDisplayable) {

            paint.setStrokeWidth(0);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            paint.setTypeface(Typeface.DEFAULT_BOLD); // 设置字体
            // The cast truncates: progress 2 of max 3 gives 66.66, shown as 66.
            int percent = (int) (((float) progress / (float) max) * 100); // 中间的进度百分比，先转换成float在进行除法运算，不然都为0
            float textWidth = paint.measureText(percent + "%");   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            // The baseline sits a quarter of the text size above the centre. The two info lines
            // follow at centre + infoTextSize and centre + 2.25 × infoTextSize.
            canvas.drawText(percent + "%", centre - textWidth / 2, (float) (centre-0.25*textSize), paint); // 画出进度百分比

            // ---------------------------------------------------
            paint.setTextSize(infoTextSize);
            textWidth = paint.measureText(text);   // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
            canvas.drawText(text, centre - textWidth / 2, centre+infoTextSize, paint); // 画出提示文字

            textWidth = paint.measureText(speed);
            canvas.drawText(speed, centre - textWidth / 2, (float) (centre + 2.25*infoTextSize), paint);

        }

    }


    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度的最大值
     *
     * @param max 最大进度
     */
    public synchronized void setMax(int max) {
        // Only negative values are rejected. The current progress is not compared with the new
        // max, so progress may stay above a lowered max until the next setProgress.
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    /**
     * 获取进度.需要同步
     *
     * @return progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
     * 刷新界面调用postInvalidate()能在非UI线程刷新
     *
     * @param progress 进度
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");
        }
        // Values above max are clamped, so the following check always passes: with max 100, a call
        // with 150 stores 100. Negative values throw.
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }

    }

    public synchronized void setSpeed(String speed){
        // Skips the redraw when StringUtils2.isEqual reports the same text.
        if (!StringUtils2.isEqual((CharSequence) this.speed, (CharSequence) speed)){
            this.speed = speed;
            postInvalidate();
        }
    }

    public int getCricleColor() {
        return circleColor;
    }

    /**
     * Takes effect on the next redraw, since no invalidate is posted here.
     */
    public void setCricleColor(int cricleColor) {
        this.circleColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return circleProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.circleProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
