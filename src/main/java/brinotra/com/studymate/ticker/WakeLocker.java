/*
 * Keeps one process-wide wake lock in a static field. acquire replaces any held lock with a new
 * one that expires on its own after 12 seconds, and release frees the lock and clears the field.
 * TickerAlarmReceiver acquires and TickerService releases, so both must go through this class for
 * the pairing to work.
 */
package brinotra.com.studymate.ticker;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

     // acquire  wakeLock
    public static void acquire(Context context) {
        Log.d("WakeLocker", "acquire: called");
        // Releasing the previous lock first keeps at most one lock held by this class; errors,
        // such as an already-expired lock, are only logged.
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                Log.e("WakeLocker", "acquire: can't release wake locker", e);
                e.printStackTrace();
            }
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        try {
            wakeLock = pm.newWakeLock(872415233, "app_tag");
            // The acquire is timed, so the lock drops after 12000 ms even if release is never
            // called. A failure is retried once, and a second failure is ignored.
            wakeLock.acquire(12000);
        } catch (Exception e) {
            // try again
            try {
                wakeLock = pm.newWakeLock(872415233, "app_tag");
                wakeLock.acquire(12000);
            } catch (Exception e1) {
            }
            e.printStackTrace();
        }
    }

     // Release  wakeLock
    public static void release() {
        Log.d("WakeLocker", "release: called");
        if (wakeLock != null) wakeLock.release();
        // Clearing the field lets the next acquire skip its release step.
        wakeLock = null;
    }

}
