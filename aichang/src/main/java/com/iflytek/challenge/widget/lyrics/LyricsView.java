package com.iflytek.challenge.widget.lyrics;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;

import com.iflytek.challenge.lyrics.LyricLine;

import java.util.List;

/**
 * Draws the lyrics around the current line of its controller, the current line highlighted; at
 * the bottom (karaoke style) or centred.
 */
public class LyricsView extends View {

    private static final int VISIBLE_LINES = 5;

    private final LyricsController controller;
    private final boolean atBottom;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LyricsView(Context context, LyricsController controller, boolean atBottom) {
        super(context);
        this.controller = controller;
        this.atBottom = atBottom;
        paint.setTextAlign(Paint.Align.CENTER);
        controller.setView(this);
    }

    public void refresh() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<LyricLine> lyrics = controller.getLyrics();
        if (lyrics == null || lyrics.isEmpty() || getHeight() == 0) {
            return;
        }
        float lineHeight = getHeight() / (float) VISIBLE_LINES;
        paint.setTextSize(lineHeight * 0.6f);
        int current = Math.max(controller.getCurrentLine(), 0);
        boolean bottom = atBottom || controller.getGravity() == Gravity.BOTTOM;
        // Centred: the current line in the middle row; at the bottom: in the second row from last.
        int currentRow = bottom ? VISIBLE_LINES - 2 : VISIBLE_LINES / 2;
        for (int row = 0; row < VISIBLE_LINES; row++) {
            int index = current + row - currentRow;
            if (index < 0 || index >= lyrics.size()) {
                continue;
            }
            paint.setColor(index == controller.getCurrentLine() ? Color.YELLOW : Color.WHITE);
            float y = lineHeight * (row + 0.75f);
            canvas.drawText(lyrics.get(index).getText(), getWidth() / 2f, y, paint);
        }
    }
}
