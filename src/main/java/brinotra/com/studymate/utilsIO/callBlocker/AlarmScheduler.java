package brinotra.com.studymate.utilsIO.callBlocker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

/**
 * Schedules and cancels the one alarm that later restores the call-blocker defaults.
 */
public class AlarmScheduler {


    public static void scheduleAlarm(Context context) {
        Log.d("CallBlockerUtils", "-----------------scheduleAlarm: called");
        // Request code 101 and the receiver class identify this PendingIntent, so cancelAlarm must
        // build it the same way to match it. FLAG_UPDATE_CURRENT reuses an existing PendingIntent
        // instead of adding a second one.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 101,
                new Intent(context.getApplicationContext(), CallBlockerSchedulerReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            // fires 90 minutes from now
            alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTime().getTime() + 5400000L, pendingAlarmIntent);
            Log.d("CallBlockerUtils", "scheduleAlarm: setting alarm");
        } catch (Exception e) {
            Log.e("CallBlockerUtils", "scheduleAlarm: can't set inexact time alarm", e);
            e.printStackTrace();
        }
    }


    public static void cancelAlarm(Context context) {
        Log.d("CallBlockerUtils", "-------------cancelAlarm: called");

        // Uses the same request code and target as scheduleAlarm, so this matches the pending
        // alarm. FLAG_CANCEL_CURRENT also drops the old PendingIntent.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast(context, 101,
                new Intent(context.getApplicationContext(), CallBlockerSchedulerReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            alarmManager.cancel(pendingAlarmIntent);
            Log.d("CallBlockerUtils", "cancelAlarm: alarm canceled");
        } catch (Exception e) {
            Log.e("CallBlockerUtils", "cancelAlarm: can't cancel alarm", e);
            e.printStackTrace();
        }
    }
}
