package brinotra.com.studymate.utilsIO.callBlocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * this receiver called when alarm is set and time elapsed.
 */
public class CallBlockerSchedulerReceiver extends BroadcastReceiver {
    /**
     * Hands the work to an IntentService, which runs it off the main thread, instead of doing it
     * inside onReceive.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("CallBlockerSchedulerRec", "CallBlockerSchedulerReceiver onReceive: called");
        // The service decides whether to restore the defaults. This receiver does no checks of its
        // own.
        context.startService(new Intent(context, CallBlockerSchdullerService.class));
    }
}
