/*
 * Handles the daily alarm. It takes a wake lock through WakeLocker so the device stays awake, then
 * starts MaxStudyMeterService, which releases that lock once it has either notified the user or
 * failed to load the studies.
 */
package brinotra.com.studymate.studyEvent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import brinotra.com.studymate.ticker.WakeLocker;

public class MaxStudyBroadCastReceiver extends BroadcastReceiver {

    private static final String TAG = "MaxStudyBroadCastReceiv";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: called");
        WakeLocker.acquire(context);
        Intent maxStudyMeterServiceIntent = new Intent(context, MaxStudyMeterService.class);
        context.startService(maxStudyMeterServiceIntent);
    }
}
