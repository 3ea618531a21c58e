/*
 * Schedules a repeating broadcast to MaxStudyBroadCastReceiver through AlarmManager. It first
 * fires tomorrow at 19:05 local time and then roughly once a day after that.
 */
package brinotra.com.studymate.studyEvent;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MaxStudyBackgroundUtils {

    private static final String TAG = "MaxStudyBackgroundUtils";
    private static final int MAX_STUDY_ALARM_REQUEST_CODE = 10203;

    public static void scheduleDailyAlarm(Context context) {
        Log.d(TAG, "setService: called");
        PendingIntent alarmIntent;
        // The request code is fixed and FLAG_UPDATE_CURRENT is set, so each call reuses the same
        // PendingIntent. Scheduling it again replaces the earlier alarm instead of adding a second
        // one.
        alarmIntent = PendingIntent.getBroadcast(context, MAX_STUDY_ALARM_REQUEST_CODE, new Intent(context, MaxStudyBroadCastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        Calendar calendar = Calendar.getInstance();
        // The first trigger is always tomorrow, with seconds kept from now. For example, a call at
        // 10:00:42 on day 5 first fires on day 6 at 19:05:42.
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 19);
        calendar.set(Calendar.MINUTE, 5);

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        try {
            // RTC does not wake a sleeping device, and the inexact repeat lets the system shift
            // the delivery time, so the broadcast can arrive late.
            alarmMgr.setInexactRepeating(AlarmManager.RTC,
                    calendar.getTime().getTime()
                    , AlarmManager.INTERVAL_DAY, alarmIntent);
            Log.d(TAG, "setService: alarm has set in date of " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime()));
        } catch (Exception e) {
            Log.e(TAG, "setService: can't set alarm ", e);
        }
    }

}
