/*
 * Broadcast receiver that, for any broadcast it is given, turns on the stored preference asking
 * for the subscribe tip to be shown.
 */
package tv.pelbevex.migu.loguploader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.pelbevex.migu.util.PreferenceStore;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceStore.setShowSubscribeTip(context,true);
    }
}
