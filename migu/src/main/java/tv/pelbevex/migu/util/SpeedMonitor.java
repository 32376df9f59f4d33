/*
 * Reports device-wide receive speed, in bytes per second, to a single listener. One lazily created
 * instance samples TrafficStats on a main-looper Handler. start sets the baseline and schedules
 * the first sample after 1000 ms. Each handled message then reschedules itself every 1500 ms while
 * a listener is set, and stop clears the listener and pending messages.
 */
package tv.pelbevex.migu.util;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import java.util.Locale;

public class SpeedMonitor {

    private static SpeedMonitor instance;
    private Handler handler;
    private SpeedListener listener;
    private long lastRxBytes = 0;
    private long lastSampleTime = 0;
    private final int retryCount = 3;

    private SpeedMonitor() {
        // Message code 1 is the only one handled; other codes return false.
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                boolean handled = false;
                switch (msg.what) {
                    case 1:
                        float speed = sampleSpeed();
                        if (null != listener) {
                            listener.onSpeedChanged(speed);
                            // Rescheduling happens only while a listener is set, so once stop has
                            // run, a message already being handled does not restart the loop.
                            handler.sendEmptyMessageDelayed(1, 1500);
                        }
                        handled = true;
                        break;
                }

                return handled;
            }
        });
    }

    public static SpeedMonitor getInstance() {
        if (null == instance) {
            instance = new SpeedMonitor();
        }

        return instance;
    }

    public void start(SpeedListener listener) {
        this.listener = listener;
        // This first sample measures from 0 bytes and time 0, so its result is discarded and only
        // sets the baseline.
        sampleSpeed();
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private float sampleSpeed() {
        long rxBytes = TrafficStats.getTotalRxBytes();
        long now = SystemClock.elapsedRealtime();
        long bytes = rxBytes - lastRxBytes;
        long deltaTime = now - lastSampleTime;
        lastRxBytes = rxBytes;
        lastSampleTime = now;

        // Bytes per second from the two deltas: 300000 bytes over 1500 ms gives 200000.
        return 1000 * (float) bytes / deltaTime;
    }

    public void stop() {
        listener = null;
        handler.removeMessages(1);
    }

    public interface SpeedListener {
        public void onSpeedChanged(float speed);
    }

    /**
     * 2000000 gives "1.91MB/s", 200000 gives "195.31KB/s" and 500 gives "500B/s". The decimal
     * separator follows the default locale.
     */
    public final static String formatSpeed(float speed) {

        float fsu = 1024f * 1024f;
        if (speed > fsu) {
            return String.format(Locale.getDefault(), "%1$.2fMB/s", (speed / fsu));
        } else if (speed > 1024) {
            return String.format(Locale.getDefault(), "%1$.2fKB/s", (speed / 1024f));
        } else {
            return String.format(Locale.getDefault(), "%1$dB/s", (int) speed);
        }
    }

}
