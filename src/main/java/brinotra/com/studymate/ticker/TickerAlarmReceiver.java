/*
 * Receives the ticker alarm broadcast and takes the shared wake lock so the device stays awake,
 * then starts TickerService, which releases that lock when its work ends.
 */
package brinotra.com.studymate.ticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TickerAlarmReceiver extends BroadcastReceiver {


    // Acquires a wake lock and starts the ticker service
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("TickerAlarmReceiver", "onReceive: called");

        try {
            // A failed acquire is retried once, and the second failure is ignored; the service is
            // started whether or not either attempt worked.
            WakeLocker.acquire(context);
        } catch (Exception e) {
            Log.e("TickerAlarmReceiver", "onReceive: can't accuaire wake locker", e);
            e.printStackTrace();

            // try again
            try {
                WakeLocker.acquire(context);
            } catch (Exception e1) {
            }
        }

        context.startService(new Intent(context, TickerService.class));
    }


}
