/*
 * On each alarm broadcast, starts ReportBackgroundService through an explicit intent, which then
 * runs the reachability check and the upload.
 */
package brinotra.com.studymate.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReportServiceBroacastReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ReportServiceBroacastRe", "onReceive: called");


        Intent reportIntent = new Intent(context,ReportBackgroundService.class);
        context.startService(reportIntent);
    }
}
