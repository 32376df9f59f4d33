/*
 * Runs a fill-then-drain water animation on a WaveView and keeps a CleanCacheActivity in step. The
 * constructor builds the fill set, and prepareWaterLevel builds the drain set, replacing any
 * earlier one. When the fill's water level finishes, the handler waits 2000 ms, restores the
 * activity's cache text and starts the drain set. startFill and startDrain end the other set and
 * drop any pending message 0, so only one set plays and a stale delayed drain cannot start.
 */
package tv.pelbevex.migu.newappui.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Message;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import tv.pelbevex.migu.newappui.activities.CleanCacheActivity;

/**
 * Drives the wave shift, water level and amplitude animations of a {@link WaveView}
 * for the cache cleaning screen.
 */
public class WaveAnimationController {

    private CleanCacheActivity activity;
    private int durationMs;
    private AnimatorSet fillAnimator;
    private AnimatorSet drainAnimator;
    private WaveView waveView;
    /**
     * Message 0 is the only message sent; handling it starts whichever drain set prepareWaterLevel
     * built last.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage( Message msg ) {
            activity.restoreCacheText();
            drainAnimator.start();
        }
    };

    public WaveAnimationController( WaveView waveView, CleanCacheActivity activity,
                                    int durationMs ) {

        this.activity = activity;
        // A floor of 1 ms keeps the progress division in initAnimations from dividing by zero; 0
        // becomes 1.
        this.durationMs = Math.max(1, durationMs);
        this.waveView = waveView;
        initAnimations();
    }

    public void startFill() {

        // ensure the drain animation isn't also playing:
        cancelDrain();
        // Drops a delayed drain start queued when an earlier fill finished.
        handler.removeMessages( 0 );
        waveView.setShowWave( true );
        if( fillAnimator != null ) {
            fillAnimator.start();
        }
    }

    public void startDrain() {

        // ensure the fill animation isn't also playing:
        cancelFill();
        // This runs after cancelFill because ending a running fill set fires its end listener,
        // which queues message 0; removing it afterwards stops that delayed drain from also
        // starting.
        handler.removeMessages( 0 );
        waveView.setShowWave( true );
        if( drainAnimator != null ) {
            drainAnimator.start();
        }
    }

    public void prepareWaterLevel( float targetFillLevel ) {

        List<Animator> animators = new ArrayList<>();

        // The wave shift and amplitude animators repeat forever, so this set never ends by itself;
        // only cancelDrain or startFill stop it.
        ObjectAnimator waveAnimator = ObjectAnimator.ofFloat( waveView, "waveShiftRatio", 0f, 1f );
        waveAnimator.setRepeatCount( ValueAnimator.INFINITE );
        waveAnimator.setDuration( 1000l );
        waveAnimator.setInterpolator( new LinearInterpolator() );
        animators.add( waveAnimator );

        ObjectAnimator waterLevelAnimator = ObjectAnimator.ofFloat( waveView,
                                                                    "waterLevelRatio",
                                                                    0f,
                                                                    targetFillLevel );
        // Duration 0 makes the water level jump straight to targetFillLevel, and amplitude 0.03 to
        // 0.03 keeps the wave height constant.
        waterLevelAnimator.setDuration( 0l );
        waterLevelAnimator.setInterpolator( new DecelerateInterpolator() );
        animators.add( waterLevelAnimator );

        ObjectAnimator amplitudeAnimator = ObjectAnimator.ofFloat( waveView,
                                                                   "amplitudeRatio",
                                                                   0.03f,
                                                                   0.03f );
        amplitudeAnimator.setRepeatCount( ValueAnimator.INFINITE );
        amplitudeAnimator.setRepeatMode( ValueAnimator.REVERSE );
        amplitudeAnimator.setDuration( 5000 );
        amplitudeAnimator.setInterpolator( new LinearInterpolator() );
        animators.add( amplitudeAnimator );

        drainAnimator = new AnimatorSet();
        drainAnimator.playTogether( animators );
    }

    private void initAnimations() {

        List<Animator> animators = new ArrayList<>();

        ObjectAnimator waveAnimator = ObjectAnimator.ofFloat( waveView, "waveShiftRatio", 0f, 1f );
        waveAnimator.setRepeatCount( ValueAnimator.INFINITE );
        waveAnimator.setDuration( 1000l );
        waveAnimator.setInterpolator( new LinearInterpolator() );
        animators.add( waveAnimator );

        ObjectAnimator waterLevelAnimator = ObjectAnimator.ofFloat( waveView,
                                                                    "waterLevelRatio",
                                                                    0f,
                                                                    1f );
        // Only this animator has listeners. It is finite while the others in the set repeat
        // forever, so its end, not the set's, triggers the delayed drain.
        waterLevelAnimator.setDuration( durationMs );
        waterLevelAnimator.addListener( new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart( Animator animation ) {

                activity.refreshCacheState();
            }

            @Override
            public void onAnimationRepeat( Animator animation ) {
            }

            @Override
            public void onAnimationEnd( Animator animation ) {

                handler.sendEmptyMessageDelayed( 0, 2000 );
            }

            @Override
            public void onAnimationCancel( Animator animation ) {
            }
        } );
        waterLevelAnimator.addUpdateListener( new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate( ValueAnimator animation ) {

                // Progress falls linearly with play time, not with the decelerated level: with
                // durationMs 3000 and 1500 ms played, 150000 / 3000 = 50, so 100 - 50 = 50.
                activity.setWaveProgress( 100 - ( int ) ( animation.getCurrentPlayTime() * 100 )
                        / durationMs );
            }
        } );
        waterLevelAnimator.setInterpolator( new DecelerateInterpolator() );
        animators.add( waterLevelAnimator );

        ObjectAnimator amplitudeAnimator = ObjectAnimator.ofFloat( waveView,
                                                                   "amplitudeRatio",
                                                                   0.03f,
                                                                   0.03f );
        amplitudeAnimator.setRepeatCount( ValueAnimator.INFINITE );
        amplitudeAnimator.setRepeatMode( ValueAnimator.REVERSE );
        amplitudeAnimator.setDuration( 5000 );
        amplitudeAnimator.setInterpolator( new LinearInterpolator() );
        animators.add( amplitudeAnimator );

        fillAnimator = new AnimatorSet();
        fillAnimator.playTogether( animators );
    }

    public void cancelFill() {

        if( fillAnimator != null ) {
            // end() rather than cancel() moves running animators to their final values and fires
            // end listeners, so ending the fill sets the level to 1 and queues message 0.
            fillAnimator.end();
        }
    }

    public void cancelDrain() {

        if( drainAnimator != null ) {
            drainAnimator.end();
        }
    }

}
