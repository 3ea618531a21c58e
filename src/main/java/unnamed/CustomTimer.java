/*
 * Counts study time in seconds on a background worker thread and shows it as zero-padded minutes
 * and seconds. Each second the worker rebuilds the count from values in StudyEventPrefs and the
 * current clock, then posts the display update and the callbacks to the given Handler. startTimer
 * launches the worker, and stopTimer sets the flag that ends it and returns the count worked out
 * at that moment.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import brinotra.com.studymate.studyEvent.StudyEventPrefs;

import java.util.Calendar;

public class CustomTimer extends Thread {
    private static final String TAG = "CustomTimer";

    Handler handler;
    TimerCallback callback;
    private final Context context;

    private Thread worker;
    Runnable tickRunnable;
    TextView minutesView;
    TextView secondsView;

    private int counter = 0;

    public boolean stopRequested = false;
    public boolean running = false;
    public boolean enabled = true;

    public CustomTimer(Context context, TimerCallback callback, Handler handler, TextView minutesView, TextView secondsView) {
        this.handler = handler;
        this.callback = callback;
        this.context = context;
        tickRunnable = new Runnable() {

            public void run() {
                Log.d(TAG, "run: called");
                while (true) {
                    try {
                        // sleep is the static Thread.sleep, so it pauses this worker thread; an
                        // interrupt is only logged and the loop carries on.
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    counter = computeSavedCounter();
                    handler.post(new Runnable() {

                        public void run() {
                            // An update posted before stopTimer must not overwrite its reset.
                            if (!stopRequested) {
                                updateDisplay(counter);
                            }
                        }

                    });
                    // The flag is checked after posting, so once stopTimer runs the loop ends
                    // after at most one more one-second sleep, and the worker then waits another
                    // 600 ms before finishing.
                    if (stopRequested) {
                        break;
                    }
                }
                try {
                    sleep(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "run: ends");

            }
        };
        this.minutesView = minutesView;
        this.secondsView = secondsView;
    }








    public void startTimer() {
        // Only one worker runs at a time; a stopped timer can be started again.
        if (!running) {
            running = true;
            stopRequested = false;
            worker = new Thread(tickRunnable);
            worker.start();
        }
    }

    /**
     * Before the saved interval has passed, the result is the saved count plus one full interval
     * per counted click plus the seconds since the last click; after that it stops growing at the
     * saved count plus one more full interval. Example: with saved 100, two clicks and a 25 minute
     * interval, 90 seconds after the last click gives 100 + 3000 + 90 = 3190, and from 1500
     * seconds on it stays at 100 + 4500 = 4600.
     */
    private int computeSavedCounter() {
        if (! hasIntervalElapsed()) {
            Log.d(TAG, "getSavedCounterState: interval has not reached ");
            return (int) ( StudyEventPrefs.getCounterSavedState(context) +
                    (StudyEventPrefs.getHowManyCounterClicked(context) * StudyEventPrefs.getTemporaryIntervalMinutes(context) * 60L
                    + (elapsedSeconds() % (StudyEventPrefs.getTemporaryIntervalMinutes(context) * 60L))));

        } else { // it has reached
            Log.d(TAG, "getSavedCounterState: interval has reached");
            return (int) (StudyEventPrefs.getCounterSavedState(context) +
                    (StudyEventPrefs.getHowManyCounterClicked(context) + 1L)*StudyEventPrefs.getTemporaryIntervalMinutes(context)*60L);
        }
    }

    private boolean  hasIntervalElapsed() {
        return elapsedSeconds() >= StudyEventPrefs.getTemporaryIntervalMinutes(context) *60L;
    }

    private long elapsedSeconds() {
        return  (Calendar.getInstance().getTime().getTime() -
                StudyEventPrefs.getLastCounterClickTime(context).getTime()) / 1000;
    }

    public int stopTimer() {
        // Worked out afresh, as getCounter is, so a timer stopped before its first tick still
        // returns the count.
        int counter = computeSavedCounter();
        secondsView.setText("00");
        minutesView.setText("00");
        stopRequested = true;
        running = false;
        return counter;
    }

    private void updateDisplay(int counter) {
        int seconds = counter % 60;
        // Fires on every count that is a whole number of minutes, including zero.
        if (seconds == 0) {
            callback.onMinuteBoundary(counter);
        }
        callback.onCounterChanged(counter);
        callback.onCounterSaved(counter);
        // Both fields are padded to two digits, so 125 shows "02" and "05"; a minute count of 100
        // or more shows in full.
        if (seconds < 10) {

            secondsView.setText("0" + seconds);
        } else {
            secondsView.setText(seconds + "");
        }
        int minutes = counter / 60;
        if (minutes < 10) {
            minutesView.setText("0" + minutes);
        } else {
            minutesView.setText(minutes + "");
        }
    }

    public int getCounter() {
        return computeSavedCounter();
    }

    public interface TimerCallback {
        void onMinuteBoundary(int counter);
        void onCounterChanged(int counter);
        void onCounterSaved(int counter);
    }

}
