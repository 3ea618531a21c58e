/*
 * Schedules and cancels a one-shot wake-up alarm that broadcasts to TickerAlarmReceiver.
 * scheduleAlarm reads the interval from StudyEventPrefs, sets the alarm that far ahead and records
 * the start time in default preferences. cancelAlarm builds a PendingIntent with the same request
 * code and receiver, so the system matches it to the pending alarm. TickerService calls
 * scheduleAlarm again when the counter setting is on, so the alarm repeats by being rescheduled
 * rather than by a repeating alarm.
 */
package brinotra.com.studymate.ticker;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import brinotra.com.studymate.studyEvent.StudyEventPrefs;

import java.util.Calendar;

public class AlarmUtils {

    /**
     * Holds the AlarmManager fetched by the last scheduleAlarm call; cancelAlarm uses its own
     * local instance instead.
     */
    private static AlarmManager alarmManager;


    public static void scheduleAlarm(Context context) {
        Log.d("AlarmUtils", "-----------------scheduleAlarm: called");
        // Converts minutes to milliseconds, and the 60L keeps the product in long arithmetic; for
        // example, 25 minutes gives 25 × 60 × 1000 = 1,500,000 ms.
        long interval = StudyEventPrefs.getTemporaryIntervalMinutes(context) * 60L * 1000L;

        // cancelAlarm must reproduce request code 11 and the receiver component for the system to
        // treat its PendingIntent as the same one. FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent rather than creating a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(
                context,
                11,
                new Intent(context.getApplicationContext(), TickerAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);


        Log.d("AlarmUtils", "scheduleAlarm: interval in millis " + interval);

        // One-shot alarm after the interval
        alarmManager = (AlarmManager)
                context.getSystemService(Context.ALARM_SERVICE);

        try {
            // On API 19 and later, plain set may be batched and fire late, so setExact is used
            // there; below 19, set already fires at the given time.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, interval + System.currentTimeMillis(), alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, interval + System.currentTimeMillis(), alarmIntent);
            }
            Log.d("AlarmUtils", "scheduleAlarm: setting alarm");
        } catch (Exception e) {
            // A scheduling failure is only logged, and the start time below is still written.
            Log.e("AlarmUtils", "scheduleAlarm: can't set inexact time alarm", e);
            e.printStackTrace();
        }

        // store start time
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("shared_preference_alarm_start_time",
                        (Calendar.getInstance()).getTime().getTime()).apply();
    }

    /**
     * FLAG_CANCEL_CURRENT cancels the existing PendingIntent and creates a new one.
     * AlarmManager.cancel matches alarms by intent equality, so the new PendingIntent still
     * removes the alarm set by scheduleAlarm.
     */
    public static void cancelAlarm(Context context) {
        Log.d("AlarmUtils", "-------------cancelAlarm: called");

        PendingIntent alarmIntent = PendingIntent.getBroadcast(
                context,
                11,
                new Intent(context.getApplicationContext(), TickerAlarmReceiver.class),
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        try {
            alarmManager.cancel(alarmIntent);
            Log.d("AlarmUtils", "cancelAlarm: alarm canceled");
        } catch (Exception e) {
            Log.e("AlarmUtils", "cancelAlarm: can't cancel alarm", e);
            e.printStackTrace();
        }
    }
}
