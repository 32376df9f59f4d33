package tv.pelbevex.migu.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import tv.pelbevex.migu.R;
import tv.pelbevex.migu.util.ScreenUtils;

/**
 * A TimeBar is a horizontal view that displays the played and buffered
 * progress. A TimeBar also permits seeking with the left and right keys.
 */
public class TimeBar extends View {

    /**
     * The scrubber listener will need to be notified when the position is
     * moved by a key press.
     */
    public interface OnScrubListener {

        /**
         * Called when the position is moved by a key press.
         */
        public void onScrub(int currentTime, int duration, int buffer);

        /**
         * While true, left and right presses are still consumed but do not move the position.
         */
        public boolean isSeekLocked();

    }

    /**
     * The knob used to indicate the current position on the progress bar.
     */
    protected Bitmap thumbBitmap;

    // The full track rect.
    protected Rect trackRect;
    // Paint for the track
    protected Paint trackPaint;

    // Contains the track rect clipped by the fill percentage; updated based on
    // the progress
    // state of the model whenever the layout rect is changed.
    protected Rect playedRect;
    // Paint for the played time.
    protected Paint playedPaint;
    // Paint for the buffered time.
    protected Rect bufferedRect;
    protected Paint bufferedPaint;

    // The x-coordinate of the left edge of the thumb knob
    protected int thumbX;
    // The y-coordinate of the top edge of the thumb knob
    protected int thumbY;

    // True if the scrubber is being dragged
    protected boolean dragging;

    // The paint used to draw the current time text beside the thumb
    protected Paint timePaint;

    // Bounds of the current time text
    protected Rect timeTextBounds;

    // The listener that gets notified when the position is moved by a key
    protected OnScrubListener scrubListener;

    protected boolean showTime;

    protected boolean showThumb;

    protected int duration;

    protected int position;

    protected int bufferedTime;

    protected int leftPadding;

    protected int rightPadding;

    private boolean laidOut = false;

    private int textOffset;

    public TimeBar(Context context) {
        this(context, null);
    }

    public TimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setFocusable(true);
        setClickable(true);
        setFocusableInTouchMode(true);
        showTime = false;
        showThumb = false;

        // Initialize the dimensions, colors, thumbs, and paints
        final Resources res = context.getResources();

        // Initialize drawing resources
        trackRect = new Rect();
        playedRect = new Rect();
        bufferedRect = new Rect();

        trackPaint = new Paint();
        trackPaint.setColor(res.getColor(R.color.bright_gray));
        playedPaint = new Paint();
        playedPaint.setColor(res.getColor(R.color.player_progress_bar_played_color));
        bufferedPaint = new Paint();
        bufferedPaint.setColor(res.getColor(R.color.player_progress_bar_buffered_color));

        timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        timePaint.setColor(res.getColor(R.color.player_track_info_normal_color));
        timePaint.setTextSize(res.getDimensionPixelSize(R.dimen.player_progress_duration_text_size));
        timePaint.setTextAlign(Paint.Align.CENTER);
        timeTextBounds = new Rect();

        thumbBitmap = BitmapFactory.decodeResource(res, R.drawable.player_progress_bar_indicator);
        // thumbX is the thumb's left edge. Subtracting half its width centres the knob on the
        // track point, here x = 0.
        thumbX = -thumbBitmap.getWidth() / 2;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        leftPadding = (int) (dm.density * 0);
        rightPadding = (int) (dm.density * 0);

        // A negative offset, so it reduces the measured height and raises the time text by 6dp.
        textOffset = -dpToPx(6);
    }

    /**
     * Played covers the track from its left edge up to position/duration. Buffered starts where
     * played ends. With a 1000 px track, duration 200000, position 50000 and buffered 80000,
     * played spans 0-250 and buffered 250-400. The long cast stops width*time from overflowing
     * int, e.g. 1920 * 7200000 ms.
     */
    private void updateRects() {
        playedRect.set(trackRect);
        bufferedRect.set(trackRect);
        if (duration > 0) {
            playedRect.right = playedRect.left + (int) ((long) trackRect.width() * position / duration);
            bufferedRect.right = bufferedRect.left + (int) ((long) trackRect.width() * bufferedTime / duration);
            bufferedRect.left = playedRect.right;
        } else {
            playedRect.right = trackRect.left;
            bufferedRect.right = trackRect.left;
        }

        // While dragging, the thumb stays where it was put instead of following the played edge.
        if (!dragging) {
            thumbX = playedRect.right - thumbBitmap.getWidth() / 2;
        }
        invalidate();
    }

    /**
     * Negative inputs are ignored and position is clamped to duration. Rects are recomputed only
     * when position or duration actually changes.
     */
    public void setPositionAndDuration(int current, int duration, int currentSpeed, int bufferPercentage) {
        if (current < 0 || duration < 0) {
            return;
        }

        if (this.position != current || this.duration != duration) {
            this.position = current >= duration ? duration : current;
            this.duration = duration;
            updateRects();
        }
    }

    public void setBufferedTime(int bufferedTime) {
        this.bufferedTime = bufferedTime;
        updateRects();
    }

    /**
     * This reverses updateRects, turning the thumb's centre x back into a time. The thumb centred
     * at 250 on a 1000 px track with duration 200000 gives 50000.
     */
    private int getScrubberTime() {
        return (int) (((long) (thumbX + thumbBitmap.getWidth() / 2 - trackRect.left) * duration) / trackRect.width());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The screen width is used when the parent leaves the width unspecified.
        int width = ScreenUtils.getScreenWidth(getContext());
        int height;

        if (widthSpecMode == MeasureSpec.EXACTLY) {
            width = widthSpecSize;
        } else if (widthSpecMode == MeasureSpec.AT_MOST) {
            // Use as many pixels as possible without overflowing the parent
            width = Math.min(width, widthSpecSize);
        }

        // Wanted height is thumb height plus text size plus the (negative) textOffset.
        height = (int) (thumbBitmap.getHeight() + timePaint.getTextSize() + textOffset);
        if (heightSpecMode == MeasureSpec.EXACTLY) {
            height = heightSpecSize;
        } else if (heightSpecMode == MeasureSpec.AT_MOST) {
            // Use as many pixels as possible without overflowing the parent
            height = Math.min(height, heightSpecSize);
        }

        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The track is computed only on the first layout, so later size changes do not resize it.
        // abs() keeps the track below the top even if the margin dimension is negative.
        if (!laidOut) {
            // Initialize the track rect and thumb.
            int trackHeight = (int) getResources().getDimension(R.dimen.player_progress_bar_height);
            int top_margin = (int) getResources().getDimension(R.dimen.player_progress_region_margin_top);
            top_margin = Math.abs(top_margin);
            trackRect.set(0, top_margin, right - left, trackHeight + top_margin);
            thumbY = 0;
            laidOut = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw order is track, played, buffered, then the thumb on top.
        canvas.drawRect(trackRect, trackPaint);
        canvas.drawRect(playedRect, playedPaint);
        canvas.drawRect(bufferedRect, bufferedPaint);

        if (showThumb) {
            canvas.drawBitmap(thumbBitmap, thumbX, thumbY, null);
        }

        if (showTime) {
            // Draw the current time to the right of the thumb, or to its left
            // when it would run past the right edge of the view.
            final String durationText = formatTime(position);
            timePaint.getTextBounds(durationText, 0, durationText.length(), timeTextBounds);
            // The text goes 22 px right of the thumb. If it would run past the view width, it is
            // placed to the left instead.
            int textX = thumbX + thumbBitmap.getWidth() + 22;
            if (textX + timeTextBounds.right - timeTextBounds.left > getWidth()) {
                textX = thumbX - (timeTextBounds.right - timeTextBounds.left) + 22;
            }
            canvas.drawText(
                    durationText,
                    textX,
                    timeTextBounds.height() + thumbBitmap.getHeight() + textOffset, timePaint);
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // The flags are set before super so the redraw that follows the focus change shows or
        // hides the thumb and time.
        showThumb = gainFocus;
        showTime = gainFocus;
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_LEFT:
            if (scrubListener != null && scrubListener.isSeekLocked()) {
                // A locked seek still returns true, so the key is consumed without moving.
                break;
            }
            // Each press moves 5% of the duration, e.g. 10000 ms for a 200000 ms track. The result
            // is clamped to [0, duration], and onScrub gets 0 for duration and buffer.
            position = (int) (position - (duration * 0.05));
            if (position < 0)
                position = 0;
            updateRects();
            if (scrubListener != null)
                scrubListener.onScrub(position, 0, 0);
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            if (scrubListener != null && scrubListener.isSeekLocked()) {
                break;
            }
            position = (int) (position + (duration * 0.05));
            if (position > duration)
                position = duration;
            updateRects();
            if (scrubListener != null)
                scrubListener.onScrub(position, 0, 0);
            break;
        default:
            handled = super.onKeyDown(keyCode, event);
            break;
        }
        return handled;
    }

    public void setOnScrubListener(OnScrubListener listener) {
        this.scrubListener = listener;
    }

    /**
     * Negative times show as zero. The format is H:MM:SS from one hour up and MM:SS below that.
     * For example, 3725000 gives "1:02:05" and 65000 gives "01:05".
     */
    public static String formatTime(long time) {
        if (time < 0)
            time = 0;
        int totalSeconds = (int) time / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format("%02d:%02d", minutes, seconds);
        }
    }

    private int dpToPx(int dp) {
        // Uses the system display density, not the view's context.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

}
