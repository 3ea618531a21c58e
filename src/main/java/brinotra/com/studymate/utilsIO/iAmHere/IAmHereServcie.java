package brinotra.com.studymate.utilsIO.iAmHere;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.studyEvent.StudyEventPrefs;
import brinotra.com.studymate.ticker.AlarmUtils;

import java.util.Calendar;

import unnamed.ToastHelper;

public class IAmHereServcie extends IntentService {

    public IAmHereServcie() {
        super("IAmHereServcie");
    }


    @Override
    @SuppressLint("ApplySharedPref")
    protected void onHandleIntent(Intent intent) {
        Log.d("IAmHereServcie", "onHandleIntent: called");
        // Clicks that arrive before the clickable window opens are refused with a toast, and no
        // preferences change.
        if (!StudyEventPrefs.isOneMinutePassedSinceLastClick(this)) {
            showToast(getString(R.string.too_soon));
            return;
        }
        Log.d("IAmHereServcie", "onHandleIntent: i am here is clickble ");
        // if it has passed more than interval last time i am clicked
        if (StudyEventPrefs.isIntervalElapsed(this)) {
            Log.d("IAmHereServcie", "OnIAmHere: interval reached ");
            // just add to counter
            addIAmHereClick();
            AlarmUtils.cancelAlarm(this);
            AlarmUtils.scheduleAlarm(this);
        } else {
            // The next time is worked out from the current counter, and only then is the counter
            // reset to 0, so the order of these two steps matters.
            StudyEventPrefs.setCounterSavedState(this, getSavedCounter());
            StudyEventPrefs.setHowManyCounterClicked(this, 0L);
            StudyEventPrefs.saveCounterClickTime(this);

            // The event start time is set after saveCounterClickTime, so it is not included in that save.
            StudyEventPrefs.setEventTimerStartTime(this, Calendar.getInstance().getTime().getTime());
            AlarmUtils.cancelAlarm(this);
            AlarmUtils.scheduleAlarm(this);
        }
        // commit() writes synchronously, so the flag is on disk before the toast is shown.
        getSharedPreferences("counter", Context.MODE_MULTI_PROCESS)
                .edit().putBoolean("SHARED_PREFS_I_AM_HERE", true).commit();
        showToast(getString(R.string.i_am_here));
    }

    public void addIAmHereClick() {
        StudyEventPrefs.setHowManyCounterClicked(this, StudyEventPrefs.getHowManyCounterClicked(this) + 1L);
        StudyEventPrefs.saveCounterClickTime(this);
        Log.d("IAmHereServcie", "setIAmClickCounter: adding i am here click");
    }

    /**
     * Posts to the main looper because toasts cannot be shown from the IntentService worker
     * thread.
     */
    private void showToast(final String message) {
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.show(IAmHereServcie.this, message);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * For example, base 100 s, counter 2, interval 10 min (600 s), 250 s since the last click.
     * This is not yet reached, so the result is 100 + 2×600 + 250%600 = 1550.
     */
    public long getSavedCounter() {
        // if there has not passed the interval since last i am here click
        if (!isIntervalReached()) {
            Log.d("IAmHereServcie", "getSavedCounterState: interval has not reached ");
            return StudyEventPrefs.getCounterSavedState(this)
                    + (StudyEventPrefs.getHowManyCounterClicked(this) * StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60L
                    + getSecondsSinceLastIAmHere() % (StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60L));
        } else {
            // Once the interval is reached, the result counts one more full interval. For example,
            // 100 + (2+1)×600 = 1900.
            return StudyEventPrefs.getCounterSavedState(this) + (StudyEventPrefs.getHowManyCounterClicked(this) + 1L) * StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60L;
        }
    }


    private boolean isIntervalReached() {
        // A zero interval makes this always true, so the modulo by zero above is never reached.
        return getSecondsSinceLastIAmHere() >= StudyEventPrefs.getTemporaryIntervalMinutes(this) * 60L;
    }


    private long getSecondsSinceLastIAmHere() {
        // Whole seconds between now and the saved last-click date. The division truncates any
        // fraction of a second.
        return ((Calendar.getInstance().getTime().getTime() - StudyEventPrefs.getLastCounterClickTime(this).getTime()) / 1000L);
    }

}
