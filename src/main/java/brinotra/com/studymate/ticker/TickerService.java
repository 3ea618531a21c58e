/*
 * Runs the work for each ticker alarm on the IntentService worker thread. onHandleIntent builds a
 * SoundPlayer and calls rescheduleAlarm. When the counter preference is on, rescheduleAlarm plays
 * the sound, starts NotificationCounterService, shows the elapsed interval count and schedules the
 * next alarm; it cancels the alarm once the study session has run too long. The thread then waits
 * about 5.5 seconds and releases the wake lock that TickerAlarmReceiver took before starting the
 * service.
 */
package brinotra.com.studymate.ticker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import brinotra.com.studymate.fragments.NotificationCounterService;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.utilsIO.SoundPlayer;

import java.util.Calendar;

import unnamed.ToastHelper;

/**
 * The service which runs when the ticker alarm goes off.
 * It plays the alarm sound, reschedules the alarm and releases the wake lock afterwards.
 */
public class TickerService extends IntentService {


    SoundPlayer soundPlayer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // If the process is killed while work is pending, the system does not recreate the service
        // to redeliver the intent.
        return START_NOT_STICKY;
    }

    public TickerService() {
        super("seh_dar_char_ticker");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("TickerService", "onHandleIntent: called " + Calendar.getInstance().getTime());
        // Must be created before rescheduleAlarm runs, because that method uses it to play the
        // sound.
        soundPlayer = new SoundPlayer(this);

        // Do the task here
        rescheduleAlarm();

        // Each pass sleeps 500 ms, and the loop breaks once counter reaches 11. That makes 11
        // sleeps, about 5.5 s, which stays inside the 12 s timeout WakeLocker puts on the lock.
        int counter = 0;
        do {
            try {

                Log.d("TickerService", "onHandleIntent: waiting...");
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            counter++;
            if (counter > 10)
                break;
        } while (true);


        // Release the wake lock
        try {
            // Exceptions are caught because release can throw, for example when the timed lock has
            // already expired.
            WakeLocker.release();
            Log.d("TickerService", " run: wake locker released ");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void rescheduleAlarm() {
        if (isCounterEnabled()) {
            Log.d("TickerService", "onHandleIntent: reSchedule alarm");
            soundPlayer.playAlarm();
            startService(new Intent(TickerService.this, NotificationCounterService.class));
            // The toast is posted to the main looper because the IntentService worker thread has
            // no looper of its own.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show(TickerService.this, String.valueOf(StudyEventPrefs.getElapsedIntervals(TickerService.this)));

                }
            });

            // reschedule alarm
            AlarmUtils.scheduleAlarm(this);
        } else {
            Log.d("TickerService", "onHandleIntent: notification alarm is not enabled ");
        }

        // check whever current study session has passed the max duration of study
        // if so cancel the running alarm
        long startTime = StudyEventPrefs.getEventTimerStartTime(this);
        // Measures the time elapsed since the event timer started; 12,600,000 ms is 3.5 hours. A
        // session started at 10:00 and checked at 13:31 is past that, so the alarm is cancelled.
        // This check runs after the scheduling above, so it cancels the alarm that was just set.
        long spentMilis = (Calendar.getInstance()).getTime().getTime() - startTime;
        if (spentMilis > 12600000L) {
            Log.d("TickerService", "onHandleIntent: reached study max amount so canceling alarm ");
            AlarmUtils.cancelAlarm(this);
        }
    }

    private boolean isCounterEnabled() {
        // MODE_MULTI_PROCESS lets this read see values written by other processes; the flag
        // defaults to false when it was never set.
        SharedPreferences preferences = getSharedPreferences("counter", Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean("shared_preferences_show_counter_on_notification", false);
    }

    @Override
    public void onDestroy() {
        Log.d("TickerService", "onDestroy: called");
        super.onDestroy();
    }
}
