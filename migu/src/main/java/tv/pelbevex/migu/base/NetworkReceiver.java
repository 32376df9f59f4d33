/*
 * On each broadcast, checks connectivity through AppUtils2.isNetworkConnected and, when that
 * reports no connection, shows the same long network-error toast twice in a row.
 */
package tv.pelbevex.migu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import tv.pelbevex.migu.util.AppUtils2;

public class NetworkReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AppUtils2.isNetworkConnected(context, 1)) {
            for(int i = 0; i < 2; i++) {
                Toast.makeText(context, "网络异常，请检查您的网络状态！",
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
