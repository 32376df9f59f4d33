package tv.pelbevex.migu.newappui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water in a round vessel: a sine wave whose level, height and shift are ratios of the view,
 * set by the animators of WaveAnimationController.
 */
public class WaveView extends View {

    private float waveShiftRatio;
    private float waterLevelRatio = 0.5f;
    private float amplitudeRatio = 0.05f;
    private boolean showWave;
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * The vessel's rim is strength pixels wide; rim and water take the color.
     */
    public void setWave(int strength, int color) {
        borderPaint.setStrokeWidth(strength);
        borderPaint.setColor(color);
        wavePaint.setColor(color);
        invalidate();
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /** Horizontal shift of the wave, as a part of the width (0 to 1 is one wave length). */
    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    /** Height of the water, as a part of the height: 0 empty, 1 full. */
    public void setWaterLevelRatio(float waterLevelRatio) {
        this.waterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /** Height of a crest above the level, as a part of the height. */
    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        float radius = Math.min(width, height) / 2f;
        float border = borderPaint.getStrokeWidth();
        if (showWave && width > 0 && height > 0) {
            float level = height * (1 - waterLevelRatio);
            float amplitude = height * amplitudeRatio;
            wavePath.reset();
            wavePath.moveTo(0, height);
            for (int x = 0; x <= width; x++) {
                double phase = 2 * Math.PI * ((float) x / width + waveShiftRatio);
                wavePath.lineTo(x, level + amplitude * (float) Math.sin(phase));
            }
            wavePath.lineTo(width, height);
            wavePath.close();
            clipPath.reset();
            clipPath.addCircle(width / 2f, height / 2f, radius - border, Path.Direction.CW);
            canvas.save();
            canvas.clipPath(clipPath);
            canvas.drawPath(wavePath, wavePaint);
            canvas.restore();
        }
        if (border > 0) {
            canvas.drawCircle(width / 2f, height / 2f, radius - border / 2f, borderPaint);
        }
    }
}
