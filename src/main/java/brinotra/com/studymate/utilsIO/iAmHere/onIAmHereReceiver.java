package brinotra.com.studymate.utilsIO.iAmHere;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * this receiver called when alarm is set and time elapsed.
 */
public class onIAmHereReceiver extends BroadcastReceiver {
    /**
     * Handles the alarm broadcast by starting IAmHereServcie, which does the work on a worker
     * thread.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onIAmHereReceiver", "onReceive: called");
        context.startService(new Intent(context, IAmHereServcie.class));
    }
}
