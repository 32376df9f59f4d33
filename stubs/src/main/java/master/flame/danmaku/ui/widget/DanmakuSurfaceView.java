package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.a.t;
import master.flame.danmaku.b.a.a.b_2;
import master.flame.danmaku.b.a.c;
import master.flame.danmaku.b.a.e;
import master.flame.danmaku.b.a.k;
import master.flame.danmaku.b.b.a_2;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuSurfaceView, under the names the callers use: a plain
 * View, drawn on the UI thread, on which each comment it is given enters at the right edge at its
 * time on the view's clock and moves across to the left, in rows that do not overlap.
 */
public class DanmakuSurfaceView extends View {
    private static final float CROSS_MS = 3800F;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Shown> items = new ArrayList<Shown>();
    private final List<Shown> rows = new ArrayList<Shown>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final e timer = new e();
    private t callback;
    private boolean running;
    private long startedAt;
    private boolean showFps;
    private long lastFrame;

    private static final class Shown {
        final c d;
        int row = -1;
        float width;
        float height;

        Shown(c d) {
            this.d = d;
        }
    }

    public DanmakuSurfaceView(Context context) {
        super(context);
    }

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(t callback) {
        this.callback = callback;
    }

    /** Prepares with the parser's comments, then tells the callback (on the main thread). */
    public void a(a_2 parser) {
        k danmakus = parser.a();
        if (danmakus != null) {
            for (c d : danmakus.a()) {
                a(d);
            }
        }
        main.post(() -> {
            if (callback != null) {
                callback.a();
            }
        });
    }

    /** Draws the frame rate in a corner when true. */
    public void a(boolean show) {
        showFps = show;
    }

    public void b(boolean enableDrawingCache) {
        setDrawingCacheEnabled(enableDrawingCache);
    }

    /** Adds a comment; with duplicate merging on, one whose text is on screen at its time is dropped. */
    public void a(c danmaku) {
        if (danmaku == null) {
            return;
        }
        if (b_2.a.mergeDuplicates) {
            long cross = crossMs();
            for (Shown s : items) {
                if (s.d.b != null && s.d.b.equals(danmaku.b) && Math.abs(s.d.a - danmaku.a) < cross) {
                    return;
                }
            }
        }
        items.add(new Shown(danmaku));
        invalidate();
    }

    /** Starts the clock. */
    public void h() {
        if (!running) {
            running = true;
            startedAt = SystemClock.uptimeMillis();
        }
        invalidate();
    }

    /** Takes every comment off. */
    public void e() {
        items.clear();
        rows.clear();
        invalidate();
    }

    /** Stops the clock and lets go of everything. */
    public void f() {
        running = false;
        items.clear();
        rows.clear();
        invalidate();
    }

    /** The view's clock in ms: 0 until started. */
    public long getCurrentTime() {
        return running ? SystemClock.uptimeMillis() - startedAt : 0;
    }

    private long crossMs() {
        return (long) (CROSS_MS * Math.max(0.1F, b_2.a.speedFactor));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = getCurrentTime();
        long cross = crossMs();
        int w = getWidth();
        float shadow = b_2.a.shadow;
        for (Iterator<Shown> it = items.iterator(); it.hasNext(); ) {
            Shown s = it.next();
            if (!running || s.d.a > now) {
                continue;
            }
            float p = (now - s.d.a) / (float) cross;
            if (p > 1F) {
                it.remove();
                continue;
            }
            paint.setTextSize(s.d.i_2 > 0 ? s.d.i_2 : 24F);
            if (s.row < 0) {
                Paint.FontMetrics fm = paint.getFontMetrics();
                s.width = paint.measureText(s.d.b == null ? "" : s.d.b) + 2 * s.d.m;
                s.height = fm.descent - fm.ascent + 2 * s.d.m;
                place(s, cross, w);
            }
            float x = w - p * (w + s.width);
            float top = s.row * (s.height + s.d.n);
            if (s.d.k != 0) {
                paint.setColor(s.d.k);
                paint.clearShadowLayer();
                rect.set(x, top, x + s.width, top + s.height);
                canvas.drawRoundRect(rect, s.d.l, s.d.l, paint);
            }
            paint.setColor(s.d.d);
            if (shadow > 0) {
                paint.setShadowLayer(shadow, 0, 0, Color.BLACK);
            }
            canvas.drawText(s.d.b == null ? "" : s.d.b, x + s.d.m, top + s.d.m - paint.getFontMetrics().ascent, paint);
            paint.clearShadowLayer();
        }
        long frame = SystemClock.uptimeMillis();
        if (showFps && lastFrame > 0 && frame > lastFrame) {
            paint.setTextSize(20F);
            paint.setColor(Color.GREEN);
            canvas.drawText("fps " + 1000 / (frame - lastFrame), 10, getHeight() - 10, paint);
        }
        lastFrame = frame;
        if (running) {
            timer.a = now;
            if (callback != null) {
                callback.a(timer);
            }
            if (!items.isEmpty()) {
                postInvalidateOnAnimation();
            }
        }
    }

    /** The first row whose last comment had fully come in when s enters, else the row whose last one came earliest. */
    private void place(Shown s, long cross, int w) {
        int count = Math.max(1, (int) (getHeight() / (s.height + s.d.n)));
        int best = 0;
        long bestStart = Long.MAX_VALUE;
        for (int r = 0; r < count; r++) {
            Shown last = r < rows.size() ? rows.get(r) : null;
            if (last == null || !items.contains(last)
                    || (s.d.a - last.d.a) / (float) cross * (w + last.width) >= last.width + s.d.n) {
                best = r;
                break;
            }
            if (last.d.a < bestStart) {
                bestStart = last.d.a;
                best = r;
            }
        }
        while (rows.size() <= best) {
            rows.add(null);
        }
        rows.set(best, s);
        s.row = best;
    }
}
