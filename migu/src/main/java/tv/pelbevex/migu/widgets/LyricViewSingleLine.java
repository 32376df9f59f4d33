/*
 * Shows a single lyric line, centred horizontally, picked by playback time from the LyricParser
 * given to setLyric. Callers pass progress to updateLine, which looks up the line and asks for a
 * redraw. onDraw then paints an optional half-transparent backdrop and the text. onMeasure lets
 * the height shrink to the text size plus vertical padding. The view never takes focus or clicks.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.LyricParser;
import tv.pelbevex.migu.util.ScreenUtils;

public class LyricViewSingleLine extends View {
    /**
     * Line that onDraw paints. While it is null, onDraw draws nothing at all, not even the
     * background.
     */
    private LyricParser.LyricLine currentLine;
    private LyricParser lyric;
    private Paint textPaint;
    private Paint backgroundPaint;
    private boolean drawBackground = false; // 是否绘制背景

    public LyricViewSingleLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public LyricViewSingleLine(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LyricViewSingleLine(Context context) {
        this(context, null);
    }

    /**
     * The text paint is centre-aligned, so the x given to drawText is the middle of the line. Its
     * shadow has zero offset, so the glow spreads evenly around the text.
     */
    private void initPaints() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);
        Resources r = getResources();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(r.getColor(R.color.lyric_highlight_text_color));
        textPaint.setTextSize(r.getDimensionPixelSize(R.dimen.player_lyric_highlight_text_size));

        int color = r.getColor(R.color.lyric_view_highlight_text_shadow_color);
        int radius = r.getInteger(R.integer.text_outer_shadow_radius);
        textPaint.setShadowLayer(radius, 0, 0, color);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(r.getColor(R.color.half_transparent));
    }

    public void setLyric(LyricParser lyric) {
        this.lyric = lyric;
    }

    public void setShouldDrawBg(boolean shouldDrawBg) {
        this.drawBackground = shouldDrawBg;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int screenWidth = ScreenUtils.getScreenWidth(getContext() );
        // Example: a text size of 30px with top and bottom padding of 5 each gives 40.
        int minimumHeight = (int) textPaint.getTextSize() + getPaddingBottom() + getPaddingTop(); // 文字大小加上下内边距

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        switch (widthMode) {
            case MeasureSpec.EXACTLY:
                break;
            // Under AT_MOST the width is capped at the screen width. EXACTLY and UNSPECIFIED keep
            // the spec size as it is.
            case MeasureSpec.AT_MOST:
                widthSize = Math.min(widthSize, screenWidth );
                break;
            case MeasureSpec.UNSPECIFIED: // Parent doesn't care
                break;
        }

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        switch (heightMode) {
            case MeasureSpec.EXACTLY:
                break;
            case MeasureSpec.AT_MOST:
               // Example: with a minimum of 40, a parent limit of 100 gives 40, and a limit of 30
               // gives 30.
               heightSize = Math.min(heightSize, minimumHeight);
                break;
            case MeasureSpec.UNSPECIFIED: // Parent doesn't care
                break;
        }

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(currentLine != null) {
            if(drawBackground) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), backgroundPaint);
            }
            // x is half the width because the paint is centre-aligned. The baseline y is the text
            // size plus half the top padding, using integer division, so a padding of 5 adds 2.
            canvas.drawText(currentLine.getText(), getWidth() / 2f,
                    textPaint.getTextSize() + (getPaddingTop()) / 2, textPaint);
        }
    }

    /**
     * 更新歌词
     * @param msTime	当前播放进度时间
     */
    public void updateLine(long msTime) {
        if(lyric == null) {
            return;
        }
        // currentLine is replaced even when the lookup returns null, but a redraw is requested
        // only for a found line. The old text therefore stays on screen until something else
        // redraws the view.
        currentLine = lyric.getLineAtTime(msTime);
        if(currentLine != null) {
            invalidate();
        }
    }
}
