/*
 * Schedules the report upload by registering an inexact repeating RTC alarm that broadcasts to
 * ReportServiceBroacastReciever, first about one minute from now and then roughly every three
 * hours. The request code and FLAG_UPDATE_CURRENT are fixed, so each call yields the same
 * PendingIntent and AlarmManager replaces the earlier alarm without adding another.
 */
package brinotra.com.studymate.report;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class ReportScheduler {


    public static void scheduleReport(Context context) {


        Log.d("ReportBackgroundService", "setReportService: called");
        Intent intent = new Intent(context, ReportServiceBroacastReciever.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 8516458, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // 3 hours recheck reports
        long after3Hour = 180 * 60 * 1000;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // The first trigger is the current time plus 60,000 ms; with RTC the alarm does not
            // wake the device and is delivered when it next wakes.
            alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTime().getTime() + 1 * 60 * 1000, after3Hour, pendingIntent);
            Log.d("ReportBackgroundService", "setReportService: alarm for report service set");
        } catch (Exception e) {
            Log.e("ReportBackgroundService", "setReportService: can't set alarm for report service ", e);
            e.printStackTrace();
        }
    }


}
