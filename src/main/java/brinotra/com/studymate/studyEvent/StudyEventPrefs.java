/*
 * Stores the study session's state and settings in SharedPreferences, spread across three stores:
 * the "counter" and "call" files opened with MODE_MULTI_PROCESS, and the app's default
 * preferences. The click count, click time, temporary interval and saved state are each written to
 * both the default preferences and the counter file, with the Default setter called first. Each
 * getter reads only one of the two stores. Times are kept either as second-precision strings or as
 * epoch milliseconds, and intervals are stored in milliseconds but returned as whole minutes.
 * goToSilentMode and goToDefaultSoundSettings switch the ringer through SoundPlayer, using a flag
 * in the call file so it is silenced only once until restored, and set or cancel the
 * AlarmScheduler alarm to match.
 */
package brinotra.com.studymate.studyEvent;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import brinotra.com.studymate.R;
import brinotra.com.studymate.utilsIO.SoundPlayer;
import brinotra.com.studymate.utilsIO.callBlocker.AlarmScheduler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StudyEventPrefs {

    private static final String TAG = "CounterUtils";
    private static final String SHARED_PREFERENCE_COUTER = "counter";
    private static final String SHARED_PREFERENCES_CALL = "call";
    private static final String PREFS_HOW_MANY_I_AM_HERE_CLICKED = "PREFS_HOW_MANY_I_AM_HERE_CLICKED";
    private static final String PREFS_I_AM_HERE_LAST_TIME_CLICKED = "PREFS_I_AM_HERE_LAST_TIME_CLICKED";
    private static final String PREFS_ESTUDY_TEMPORARY_INTERVAL = "PREFS_ESTUDY_TEMPORARY_INTERVAL";
    private static final String SHARED_PREFERENCE_TICKER_INTERVAL_DEFAULT_KEY = "shared_preference_ticker_interval";
    private static final String PREFS_COUNTER_SAVED_STATE = "PREFS_COUNTER_SAVED_STATE";
    private static final String SHARED_PREFERENCE_EVENT_TIMER_START_TIME = "shared_preference_event_timer_start_time";
    private static final String SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT = "shared_preference_event_timer_start_time_subject";
    private static final String PREFS_IS_CALL_BLOCKER_ENABLED = "PREFS_IS_CALL_BLOCKER_ENABLED";
    private static final String PREFS_IS_GLOBAL_CALL_BLOCKER_ENABLED = "PREFS_IS_GLOBAL_CALL_BLOCKER_ENABLED";
    private static final String PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE = "PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE";
    private static final String PREFS_IS_RUNNING = "IS_STUDY_EVENT_RUNNING";

    /**
     * Used by every click-time getter and setter. The pattern has no zone, so values are written
     * and parsed in the device's default time zone, to the second.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Reads the count from the counter file and returns 0 when it was never written.
     */
    public static long getHowManyCounterClicked(Context context) {
        Log.d(TAG, "getHowManyCounterClicked: called");
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        long howManyClicked = preferences.getLong(PREFS_HOW_MANY_I_AM_HERE_CLICKED, 0);
        return howManyClicked;
    }

    /**
     * Reads the same key from the default preferences instead, also returning 0 when unset.
     */
    public static long getDefaultHowManyCounterClicked(Context context) {
        Log.d(TAG, "getHowManyCounterClicked: called");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long howManyClicked = preferences.getLong(PREFS_HOW_MANY_I_AM_HERE_CLICKED, 0);
        return howManyClicked;
    }

    /**
     * Writes the default preferences first and the counter file second, both with commit(), so
     * both values are on disk before the method returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void setHowManyCounterClicked(Context context, long howMany) {
        Log.d(TAG, "getHowManyCounterClicked: called");
        setDefaultHowManyCounterClicked(context,howMany);
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        preferences.edit().putLong(PREFS_HOW_MANY_I_AM_HERE_CLICKED, howMany).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setDefaultHowManyCounterClicked(Context context, long howMany) {
        Log.d(TAG, "getHowManyCounterClicked: called");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(PREFS_HOW_MANY_I_AM_HERE_CLICKED, howMany).commit();
    }

    /**
     * An empty or unparseable value falls back to the current time, so a counter that was never
     * clicked looks as if it had just been clicked.
     */
    public static Date getLastCounterClickTime(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        String lastTimeString = preferences.getString(PREFS_I_AM_HERE_LAST_TIME_CLICKED, "");
        if (lastTimeString.length() > 0) {
            try {
                Date lastTimeDate = dateFormat.parse(lastTimeString);
                return lastTimeDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar currentTime = Calendar.getInstance();
        return currentTime.getTime();
    }

    /**
     * Same parsing and fallback as getLastCounterClickTime, but over the default preferences.
     */
    public static Date getDefaultLastCounterClickTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lastTimeString = preferences.getString(PREFS_I_AM_HERE_LAST_TIME_CLICKED, "");
        if (lastTimeString.length() > 0) {
            try {
                Date lastTimeDate = dateFormat.parse(lastTimeString);
                return lastTimeDate;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        Calendar currentTime = Calendar.getInstance();
        return currentTime.getTime();
    }

    /**
     * Records the current time in both stores. Each write reads the clock separately, so the two
     * strings can differ by one second at a boundary.
     */
    @SuppressLint("ApplySharedPref")
    public static void saveCounterClickTime(Context context) {
        saveDefaultCounterClickTime(context);
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        Calendar currentTime = Calendar.getInstance();
        String currentTimeString = dateFormat.format(currentTime.getTime());
        preferences.edit().putString(PREFS_I_AM_HERE_LAST_TIME_CLICKED, currentTimeString).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void saveDefaultCounterClickTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Calendar currentTime = Calendar.getInstance();
        String currentTimeString = dateFormat.format(currentTime.getTime());
        preferences.edit().putString(PREFS_I_AM_HERE_LAST_TIME_CLICKED, currentTimeString).commit();
    }

    /**
     * Stored in milliseconds with a 10-minute default. Integer division returns whole minutes, so
     * 150000 ms gives 2.
     */
    public static long getTemporaryIntervalMinutes(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        long millis = preferences.getLong(PREFS_ESTUDY_TEMPORARY_INTERVAL, 10 * 60 * 1000);
        long interval = millis / (60 * 1000);
        return interval;
    }

    /**
     * Same conversion and default as getTemporaryIntervalMinutes, read from the default
     * preferences.
     */
    public static long getDefaultTemporaryIntervalMinutes(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long millis = preferences.getLong(PREFS_ESTUDY_TEMPORARY_INTERVAL, 10 * 60 * 1000);
        long interval = millis / (60 * 1000);
        return interval;
    }

    /**
     * The int milliseconds are widened and stored as a long. getTemporaryIntervalMinutes reads
     * them back as minutes.
     */
    @SuppressLint("ApplySharedPref")
    public static void setTemporaryInterval(Context context, int intervalMillis) {
        setDefaultTemporaryInterval(context,intervalMillis);
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        preferences.edit().putLong(PREFS_ESTUDY_TEMPORARY_INTERVAL, intervalMillis).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setDefaultTemporaryInterval(Context context, int intervalMillis) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(PREFS_ESTUDY_TEMPORARY_INTERVAL, intervalMillis).commit();
    }

    /**
     * Reads only the default preferences, with the same 10-minute default and the same rounding
     * down to whole minutes.
     */
    public static long getTickerIntervalMinutes(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long millis = preferences.getLong(SHARED_PREFERENCE_TICKER_INTERVAL_DEFAULT_KEY, 10 * 60 * 1000);
        long interval = millis / (60 * 1000);
        return interval;
    }

    /**
     * Mirrors the state into both stores. getCounterSavedState and getDefaultCounterSavedState
     * each read one store and default to 0.
     */
    @SuppressLint("ApplySharedPref")
    public static void setCounterSavedState(Context context, long state) {
        setDefaultCounterSavedState(context,state);
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        preferences.edit().putLong(PREFS_COUNTER_SAVED_STATE, state).commit();
    }

    @SuppressLint("ApplySharedPref")
    public static void setDefaultCounterSavedState(Context context, long state) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(PREFS_COUNTER_SAVED_STATE, state).commit();
    }

    public static long getCounterSavedState(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        return preferences.getLong(PREFS_COUNTER_SAVED_STATE, 0);
    }

    public static long getDefaultCounterSavedState(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(PREFS_COUNTER_SAVED_STATE, 0);
    }

    /**
     * Epoch milliseconds. When unset it returns the current time, so getElapsedIntervals then
     * yields 0.
     */
    public static long getEventTimerStartTime(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getLong(SHARED_PREFERENCE_EVENT_TIMER_START_TIME, Calendar.getInstance().getTime().getTime());
    }

    @SuppressLint("ApplySharedPref")
    public static void setEventTimerStartTime(Context context, long startTime) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putLong(SHARED_PREFERENCE_EVENT_TIMER_START_TIME, startTime).commit();
    }

    /**
     * Uses the click time from the counter file. At exactly 60000 ms it already returns true,
     * while with no stored click it returns false because the fallback time is now.
     */
    public static boolean isOneMinutePassedSinceLastClick(Context context) {
        Date currentTime = Calendar.getInstance().getTime();
        Date lastClickTime = getLastCounterClickTime(context);
        if (currentTime.getTime() - lastClickTime.getTime() >= 60 * 1000L)
            return true;
        else
            return false;
    }

    /**
     * Falls back to the app's general string resource when no subject is stored.
     */
    public static String getEventSubject(Context context){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String subject = preferences.getString(SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT,context.getResources().getString(R.string.general));
        return subject;
    }

    /**
     * apply() writes to the default preferences asynchronously.
     */
    public static void setEventSubject(Context context,String subject) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putString(SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT,subject).apply();
    }

    /**
     * Writes the same key to the counter file with commit(); getEventSubject reads the default
     * preferences, not this file.
     */
    @SuppressLint("ApplySharedPref")
    public static void setEventSubjectCommitted(Context context,String subject) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        preferences.edit().putString(SHARED_PREFERENCE_EVENT_TIMER_START_TIME_SUBJECT,subject).commit();
    }

    /**
     * The comparison is strictly greater than. With a 10-minute interval, a gap of exactly 600000
     * ms since the last click does not count as elapsed yet.
     */
    public static boolean isIntervalElapsed(Context context) {
        Date currentTime = Calendar.getInstance().getTime();
        Date lastClickTime = getLastCounterClickTime(context);
        boolean isIntervalElapsed = currentTime.getTime() - lastClickTime.getTime() > getTemporaryIntervalMinutes(context) * 60 * 1000;
        return isIntervalElapsed;
    }

    /**
     * Counts whole intervals since the event start. For example, 25 minutes with a 10-minute
     * interval gives 2.
     */
    public static int getElapsedIntervals(Context context) {
        Date currentTime = Calendar.getInstance().getTime();
        long beginDate = getEventTimerStartTime(context);
        // A stored interval under one minute converts to 0 minutes, which makes the divisor 0, and
        // the long division then throws ArithmeticException.
        int elapsedTime = (int) ((currentTime.getTime() - beginDate) / (60 * 1000 * getTemporaryIntervalMinutes(context)));
        return elapsedTime;
    }

    /**
     * apply() makes the write asynchronous. isCallBlockerEnabled reads false until a value has
     * been written.
     */
    public static void setCallBlockerEnabled(Context context, boolean callBlockerEnabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREFS_IS_CALL_BLOCKER_ENABLED, callBlockerEnabled).apply();
    }

    public static boolean isCallBlockerEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isCallBlockerEnabled = preferences.getBoolean(PREFS_IS_CALL_BLOCKER_ENABLED,false);
        return isCallBlockerEnabled;
    }

    /**
     * True once the call blocker setting has been written, whatever its value.
     */
    public static boolean hasCallBlockerSetting(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.contains(PREFS_IS_CALL_BLOCKER_ENABLED);
    }

    /**
     * Study reminders on or off, in the default preferences. Sign-up turns them on.
     */
    public static void setReminderEnabled(Context context, boolean reminderEnabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean("PREFS_IS_REMINDER_ENABLED", reminderEnabled).apply();
    }

    /**
     * A separate flag from the per-session call blocker, also kept in the default preferences and
     * false when unset.
     */
    public static void setGlobalCallBlockerEnabled(Context context, boolean callBlockerEnabled) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        preferences.edit().putBoolean(PREFS_IS_GLOBAL_CALL_BLOCKER_ENABLED, callBlockerEnabled).apply();
    }

    public static boolean isGlobalCallBlockerEnabled(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isCallBlockerEnabled = preferences.getBoolean(PREFS_IS_GLOBAL_CALL_BLOCKER_ENABLED,false);
        return isCallBlockerEnabled;
    }

    /**
     * Acts only when the call file's flag is false. A second call while silenced therefore does
     * nothing, and the alarm is not rescheduled either.
     */
    public static void goToSilentMode(Context context, SoundPlayer soundPlayer) {
        Log.d(TAG, "goToSilentMode: called");
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_CALL,context.MODE_MULTI_PROCESS);
        boolean silenced = preferences.getBoolean(PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE, false);
        if (!silenced) {
            try {
                soundPlayer.silenceRinger();
            } catch (Exception e) {
                Log.e(TAG, "goToSilentMode: called ", e);
                e.printStackTrace();
            }
            // The flag is set even if silencing failed. The alarm is cancelled before it is
            // scheduled, so only one stays pending.
            preferences.edit().putBoolean(PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE, true).apply();
            AlarmScheduler.cancelAlarm(context);
            AlarmScheduler.scheduleAlarm(context);
        }
    }

    /**
     * Always attempts the restore, then clears the flag and cancels the alarm, so the next
     * goToSilentMode will silence again.
     */
    public static void goToDefaultSoundSettings(Context context, SoundPlayer soundPlayer) {
        Log.d(TAG, "goToDefaultSoundSettings: called");
        try {
            soundPlayer.restoreRinger();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_CALL,context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean(PREFS_SHOULD_CALL_BLOCKER_CHANGE_TO_DEFAULT_AFTER_A_WHILE, false).apply();
        AlarmScheduler.cancelAlarm(context);
    }

    /**
     * Sets the running flag in the call file with commit(), so it is on disk when the method
     * returns.
     */
    @SuppressLint("ApplySharedPref")
    public static void markStudyEventRunning(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES_CALL,context.MODE_MULTI_PROCESS);
        preferences.edit().putBoolean(PREFS_IS_RUNNING, true).commit();
    }

    /**
     * Opening the MODE_MULTI_PROCESS files again makes them re-read from disk, so values the
     * services wrote in their process are seen by the next getter.
     */
    public static void refresh(Context context) {
        context.getSharedPreferences(SHARED_PREFERENCE_COUTER,context.MODE_MULTI_PROCESS);
        context.getSharedPreferences(SHARED_PREFERENCES_CALL,context.MODE_MULTI_PROCESS);
    }
}
