/*
 * Broadcast receiver that starts NotificationCounterService for every intent it receives, whatever
 * that intent's action or extras.
 */
package brinotra.com.studymate.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationCounterReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent i = new Intent(context,NotificationCounterService.class);
        context.startService(i);
    }
}
