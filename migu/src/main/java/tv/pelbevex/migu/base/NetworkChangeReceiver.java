/*
 * Checks connectivity through AppUtils2 on each received broadcast and warns the user with a toast
 * when it reports no connection.
 */
package tv.pelbevex.migu.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import tv.pelbevex.migu.util.AppUtils2;

public class NetworkChangeReceiver extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (!AppUtils2.isNetworkConnected(context, 1))
    {
      // Queues the same long toast twice, so the warning shows back to back.
      for (int i = 0; i < 2; i++)
      {
        Toast toast = Toast.makeText(context, "网络异常，请检查您的网络状态！", Toast.LENGTH_LONG);
        toast.show();
      }
    }
  }
}
