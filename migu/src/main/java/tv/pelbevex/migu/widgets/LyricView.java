/*
 * Draws lyrics from a LyricParser, centered horizontally. The current line sits at the vertical
 * center in the highlight paint with a shadow, earlier lines stack upward and later lines downward
 * in the normal paint until they reach the padding edges. updateCurrentLine maps a playback time
 * to a line index through the parser and redraws. setLyric caches the parser's line count for the
 * downward loop.
 */
package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.playback.LyricParser;
import tv.pelbevex.migu.util.ScreenUtils;

public class LyricView extends View {

    private LyricParser lyrics;
    private Paint normalPaint;
    private Paint highlightPaint;

    private int lineHeight;
    private int shadowColor;
    private int shadowRadius;
    /**
     * Extra gap in pixels, added to lineHeight between consecutive baselines.
     */
    float lineSpacing = 20;
    /**
     * A value of -1 means the parser found no line for the current time, and nothing is drawn.
     */
    private int currentLine = 0;
    private int lineCount;

    public LyricView(Context context) {
        super(context);
        initPaints();
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public LyricView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }


    public void setLyric(LyricParser parser) {
        // A null parser is stored as-is and makes onDraw draw nothing; currentLine keeps its old
        // value until the next updateCurrentLine.
        this.lyrics = parser;
        if (parser != null) {
            lineCount = parser.getLineCount();
        }
    }

    private void initPaints() {
        setFocusable(false);
        setFocusableInTouchMode(false);
        setClickable(false);

        Resources resources = getResources();

        normalPaint = new Paint();
        normalPaint.setAntiAlias(true);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setColor(resources.getColor(R.color.lyric_normal_text_color));
        normalPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.player_lyric_normal_text_size));

        highlightPaint = new Paint();
        highlightPaint.setAntiAlias(true);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(resources.getColor(R.color.lyric_highlight_text_color));
        highlightPaint.setTextSize(resources.getDimensionPixelSize(R.dimen.player_lyric_highlight_text_size));

        lineHeight = resources.getDimensionPixelSize(R.dimen.player_lyric_text_height);
        shadowColor = resources.getColor(R.color.lyric_view_highlight_text_shadow_color);
        shadowRadius = resources.getInteger(R.integer.text_outer_shadow_radius);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;

        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int screenHeight = ScreenUtils.getScreenHeight(getContext());

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Exact sizes are used as given, and an AT_MOST limit is capped at the screen size:
        // AT_MOST 2000 on a 1920 px wide screen gives 1920. An unspecified mode keeps the spec
        // value.
        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                specWidth = Math.min(specWidth, screenWidth);
            }
        }
        widthSize = specWidth;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                specHeight = Math.min(specHeight, screenHeight);
            }
        }
        heightSize = specHeight;

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (lyrics == null || currentLine == -1) {
            return;
        }
        LyricParser.LyricLine line = lyrics.getLine(currentLine);
        if (line == null) {
            return;
        }

        // With a height of 400 and 20 px padding at top and bottom, the inner height is 360, so
        // the center baseline is 360 / 2 + 20 = 200.
        int borderHeight = getHeight() - getPaddingBottom() - getPaddingTop();
        int centerLineYTop = borderHeight / 2;
        int centerLineYBaseline = centerLineYTop + getPaddingTop();

        // draw center line
        highlightPaint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor);
        // The current line is drawn 5 px below the center baseline (205 in the example above),
        // with the shadow set just before and cleared right after so the other lines draw without
        // it.
        canvas.drawText(line.getText(), getWidth() / 2f, centerLineYBaseline + 5, highlightPaint);
        highlightPaint.clearShadowLayer();

        // draw above lines
        float y = centerLineYBaseline;
        // Each earlier line moves up by lineHeight + lineSpacing and stops once its top would
        // cross the top padding. With lineHeight 40 and the example above, lines land at 140 and
        // 80; the next one at 20 stops the loop because 20 − 40 is above 20.
        for (int i = currentLine - 1; i >= 0; i--) {
            y = y - lineHeight - lineSpacing;
            if (y - lineHeight < getPaddingTop()) {
                break;
            }
            line = lyrics.getLine(i);
            canvas.drawText(line.getText(), getWidth() / 2f, y, normalPaint);
        }

        // draw bottom lines
        y = centerLineYBaseline;
        // Later lines step down the same way and stop once the baseline passes the bottom padding
        // edge at 380: lines at 260, 320 and 380 are drawn, and 440 stops the loop.
        for (int i = currentLine + 1; i < lineCount; i++) {
            y = y + lineHeight + lineSpacing;
            if (y > getHeight() - getPaddingBottom()) {
                break;
            }
            line = lyrics.getLine(i);
            canvas.drawText(line.getText(), getWidth() / 2f, y, normalPaint);
        }
    }

    public void updateCurrentLine(long currentTime) {
        if (lyrics == null) {
            return;
        }
        currentLine = lyrics.findLineIndex(currentTime);
        // When no line matches, currentLine becomes -1 but no redraw is requested, so the previous
        // frame stays until the view is next invalidated.
        if (currentLine != -1) {
            invalidate();
        }
    }
}
