/*
 * Broadcast receiver that reports a log event through EventReporter when the device finishes
 * booting or begins shutting down, and ignores every other action.
 */
package tv.pelbevex.migu.loguploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.pelbevex.migu.webservice.EventReporter;

public class BootShutDownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            EventReporter.report(new EventReporter.LogEvent("FFF","5","96"," "," "));
        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
            // The shutdown event uses the four-argument LogEvent constructor, while the boot event
            // passes five values.
            EventReporter.report(new EventReporter.LogEvent("5","97"," "," "));
        }

    }
}
