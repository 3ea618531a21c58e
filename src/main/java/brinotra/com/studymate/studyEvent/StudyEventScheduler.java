package brinotra.com.studymate.studyEvent;

import android.content.Context;
import android.util.Log;

/**
 * Schedules the background work of study events after sign-up: the daily max-study check.
 */
public class StudyEventScheduler {

    private static final String TAG = "StudyEventScheduler";

    /**
     * Sets the daily alarm that starts MaxStudyMeterService; calling it again replaces the same
     * alarm.
     */
    public static void scheduleStudyEvents(Context context) {
        Log.d(TAG, "scheduleStudyEvents: called");
        // Only logs and hands over to MaxStudyBackgroundUtils.
        MaxStudyBackgroundUtils.scheduleDailyAlarm(context);
    }

}
