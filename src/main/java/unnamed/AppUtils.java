/*
 * Static helpers shared across the app: typed reads and writes of default SharedPreferences values
 * (grade category, device id, sign-in token, per-weekday study limits), duration and numeral
 * formatting, week-day and day-of-month lookups, lenient parsing, phone checks and sign-up
 * defaults. Several helpers keep lazily created static objects (a date format, a Calendar, a
 * PersianCalendar, a text buffer). Callers share those objects, so one call can change what a
 * later call sees. Calls need a Context whenever a value comes from preferences or string-array
 * resources.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import brinotra.com.studymate.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {

    /**
     * Created on first use by its getter and kept for the life of the process.
     */
    private static DateFormat dateFormat;
    private static Calendar calendar;
    private static PersianCalendar persianCalendar;
    /**
     * Each formatDuration* method empties this buffer, builds into it and returns it. The next
     * format call overwrites it, so callers must keep the returned String rather than read this
     * field later.
     */
    static String text;


    /**
     * The int is stored under one key and returned as text. When nothing is stored yet the result
     * is "0".
     */
    public static String getGradeCategoryId(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getInt("PREFS_STUDENT_GRADE_CATEGORY_ID", 0) + "";
    }

    public static void setGradeCategoryId(Context context, int categoryId) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final SharedPreferences.Editor editor = prefs.edit();

        editor.putInt("PREFS_STUDENT_GRADE_CATEGORY_ID", categoryId);

        // apply() updates the in-memory preferences at once and writes to disk later, so a
        // following getGradeCategoryId already returns the new value.
        editor.apply();
    }

    /**
     * The pattern is parsed and formatted in the device's default locale and time zone. parseDate
     * relies on this exact layout.
     */
    public static DateFormat getDateFormat() {

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        return dateFormat;
    }

    /**
     * Calendar.getInstance() captures the current time only once, so this shared instance keeps
     * the time of its first creation unless a caller moves it. parseDate's fallback returns that
     * stored time, not the current one.
     */
    public static Calendar getCalendar() {

        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        return calendar;
    }

    /**
     * getDayOfMonthPersian calls setTime on this shared instance, so other callers see whatever
     * date was set last.
     */
    public static PersianCalendar getPersianCalendar() {

        if (persianCalendar == null) {
            persianCalendar = new PersianCalendar();
        }

        return persianCalendar;
    }

    public static String getDeviceId(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Returns "" when no id has been stored, which isNotEmpty can detect.
        return sharedPreferences.getString("shared_prefernece_device_id", "");
    }

    public static String getSignInToken(Context context) {

        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        return sharedPreferences.getString("shared_prefrences_sign_in_token", "");
    }

    /**
     * Each character that Character.isDigit accepts is replaced by the persian_numbers entry at
     * that digit's value, and every other character is copied unchanged. For example, "10:5" gives
     * entries 1, 0 and 5 with the ':' left in place. The array needs at least ten entries. If
     * parsing ever fails, tempInt keeps the previous digit (or 0), and that entry is used.
     */
    public static String toPersianNumerals(Context context, String input){
        String result = "";
        int tempInt = 0;

        for ( int i = 0; i < input.length(); i++){

            if (Character.isDigit(input.charAt(i))) {
                try {
                    tempInt = Integer.parseInt("" + input.charAt(i));

                } catch(NumberFormatException e) {
                    e.printStackTrace();
                    Log.d("StrUtils", "convertToPersian: can't parse integer " + input.charAt(i));
                }
                // The resource array is looked up again for every digit, so long inputs repeat the
                // lookup.
                result += context.getResources().getStringArray(R.array.persian_numbers)[tempInt];
            } else {
                result += input.charAt(i);
            }
        }

        return result;
    }

    /**
     * Reads today's limit from a per-weekday key, stored in milliseconds, and returns it in whole
     * minutes. When no value is stored, the default 120*60*1000 = 7,200,000 ms gives 120. The
     * (int) cast applies before the division, and integer division truncates: 90,500 ms gives 1.
     */
    public static int getMaxStudyOfToday(Context context) {

        // This formatter only feeds the log line below. It plays no part in the result.
        SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
        Log.d("StrUtils", "getMaxStudyOfToday: " + simpleDateformat.format(Calendar.getInstance().getTime()));
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and every value has a case below.
        int dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        Log.d("StrUtils", "getMaxStudyOfToday: day of week integer " + dayOfWeek);
        int maxHourTodayInMins = 0;

        switch (dayOfWeek){

            case Calendar.SUNDAY:
                final int MAX_AMOUNT_OF_SUN = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_sun", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_SUN;

                break;

            case Calendar.MONDAY:
                final int MAX_AMOUNT_OF_MON = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_mon", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_MON;

                break;

            case Calendar.TUESDAY:
                final int MAX_AMOUNT_OF_TUE = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_thu", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_TUE;

                break;

            case Calendar.WEDNESDAY:
                final int MAX_AMOUNT_OF_WED = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_wed", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_WED;

                break;

            case Calendar.THURSDAY:
                final int MAX_AMOUNT_OF_THR = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_thr", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_THR;

                break;

            case Calendar.FRIDAY:
                final int MAX_AMOUNT_OF_FRI = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_friday", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_FRI;

                break;

            case Calendar.SATURDAY:
                final int MAX_AMOUNT_OF_SAT = (int) PreferenceManager
                        .getDefaultSharedPreferences(context)
                        .getLong("shared_preference_max_amount_of_study_sat", 120*60*1000)/(60*1000);
                maxHourTodayInMins = MAX_AMOUNT_OF_SAT;

                break;
        }

        return maxHourTodayInMins;
    }

    /**
     * The value must not be null. A null reaches length() and throws NullPointerException.
     */
    public static boolean isNotEmpty(String value){
        return value.length() != 0;
    }


    /**
     * Hours, remaining minutes and remaining seconds, each followed by a fixed unit label. For
     * 3725 s: hours 1; minutes 62, written as 62 % 60 = 2; seconds 5. The seconds part is always
     * written, even for 0.
     */
    public static String formatDuration(int durationSeconds) {
        text = "";
        int hours = durationSeconds / 3600;
        if (hours > 0) {
            text += hours + " ";
            text += "\u0633\u0627\u0639\u062a \u0648 ";
        }

        // minutes is the total number of minutes, so the test passes on whole hours. 3600 s writes
        // "1", then "0" with its label, then "0" seconds.
        int minutes = durationSeconds / 60;
        if (minutes > 0) {
            text += minutes % 60 + " ";
            text += " \u062f\u0642\u06cc\u0642\u0647 \u0648 ";
        }

        text += durationSeconds % 60 + " ";
        text += " \u062b\u0627\u0646\u06cc\u0647 ";
        return text;
    }

    /**
     * Like formatDuration, but without a minute label and without seconds. Anything under 60 s
     * returns "", and 3725 s gives the hour part followed by "2 ".
     */
    public static String formatDurationHm(int durationSeconds) {
        text = "";
        int hours = durationSeconds / 3600;
        if (hours > 0) {
            text += hours + " ";
            text += "\u0633\u0627\u0639\u062a \u0648 ";
        }

        int minutes = durationSeconds / 60;
        if (minutes > 0) {
            text += minutes % 60 + " ";
        }
        return text;
    }

    /**
     * Same as formatDurationHm, but the minute number is followed by its own label.
     */
    public static String formatDurationHmSpaced(int durationSeconds) {
        text = "";
        int hours = durationSeconds / 3600;
        if (hours > 0) {
            text += hours + " ";
            text += "\u0633\u0627\u0639\u062a \u0648 ";
        }

        int minutes = durationSeconds / 60;
        if (minutes > 0) {
            text += minutes % 60 + " ";
            text += " \u062f\u0642\u06cc\u0642\u0647  ";
        }
        return text;
    }

    /**
     * Clock-like form: hours followed by ": ", then minutes with an apostrophe. 3725 s gives "1 :
     * 2' ", and 45 s gives "0' " because the hour part is skipped.
     */
    public static String formatDurationClock(int durationSeconds) {
        text = "";
        int hours = durationSeconds / 3600;
        if (hours > 0) {
            text += hours + " ";
            text += ": ";
        }

        int minutes = durationSeconds / 60;
        if (minutes >= 0) {
            text += minutes % 60 + "' ";
        }
        return text;
    }

    /**
     * dayOffset 5 stands for today, so the date is moved by dayOffset - 5 days: 0 is five days ago
     * and 6 is tomorrow. The weekday comes from a fresh PersianCalendar set to that moment.
     * Subtracting one turns the 1-based value into an index into weekDaysPersian.
     */
    public static String getWeekDayName(Context context, int dayOffset){

        // calculate the current day of Week
        final int todayOffset = 5;

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, (todayOffset - dayOffset) * -1);
        PersianCalendar persianCalendar = new PersianCalendar();

        persianCalendar.setTime(cal.getTime());
        int date = persianCalendar.get(Calendar.DAY_OF_WEEK);

        return context.getResources().getStringArray(R.array.weekDaysPersian)[date - 1];
    }

    /**
     * Worked values: index 1 gives (1 + 6) % 7 = 0, the first entry; index 0 gives 6, the last
     * entry.
     */
    public static String getWeekDayNameByIndex(Context context, int index){
        try {
            // index counts days from Saturday and the array starts on Sunday, hence the + 6; a
            // negative index still throws ArrayIndexOutOfBoundsException, which is not caught here.
            return context.getResources().getStringArray(R.array.weekDaysPersian)[(index + 6) % 7];
        } catch (Resources.NotFoundException e) {
            // A missing array resource gives "" instead of an exception.
            Log.e("StrUtils", "getWeekDaysFlat: can't get week numer ", e);
            e.printStackTrace();
            return "";
        }
    }

    /**
     * dayOffset 29 stands for today: 0 is 29 days ago and 30 is tomorrow. The shared
     * PersianCalendar is moved to that date and stays there after the call.
     */
    public static String getDayOfMonthPersian(Context context, int dayOffset){

        final int todayOffset = 29;
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, (todayOffset - dayOffset) * -1);
        getPersianCalendar().setTime(cal.getTime());

        return getPersianCalendar().getDayOfMonth() + "";

    }

    /**
     * The context is not used. The result is the plain decimal text with no numeral conversion.
     */
    public static String formatInt(Context context, int input){
        return input + "";
    }

    /**
     * Expects the "yyyy-MM-dd HH:mm:ss" layout of getDateFormat. Text it cannot parse is logged
     * and replaced by the shared Calendar's stored time, so the method never returns null for an
     * unparsable string.
     */
    public static Date parseDate(String input){
        Date date;
        try {
            date =  AppUtils.getDateFormat().parse(input);
        } catch (ParseException e) {
            Log.e("StrUtils", "convertStringToDate: can't parse date ", e);
            date = AppUtils.getCalendar().getTime();
            e.printStackTrace();
        }

        return date;
    }

    /**
     * Any text Integer.parseInt rejects, including null, blanks or surrounding spaces, yields 0. A
     * result of 0 therefore does not tell "0" apart from bad input.
     */
    public static int parseInteger(String input){
        int output;
        try {
            output = Integer.parseInt(input);
        } catch(NumberFormatException e) {
            Log.e("StrUtils", "parseInteger: can't parse number ",e );
            output = 0;
        }

        return output;
    }

    public static boolean supportsLollipop() {
        // KITKAT_WATCH is API level 20, so this is true from API 21 upward.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * Digits only. After one leading "0" is dropped the number must have 10 digits, or 12 when it
     * starts with the 98 country code, the same total sign-up accepts for Iran.
     */
    public static boolean isValidPhone(String phone) {
        // Examples: "0" plus ten digits drops the leading zero and passes. "98" plus ten digits
        // passes at 12 digits. "0098" plus ten digits still has 13 digits after one zero is
        // dropped and fails. A leading "+" fails the digit check, and a null phone throws
        // NullPointerException here.
        if (!phone.matches("[0-9]+")) {
            return false;
        }
        if (phone.startsWith("0")) {
            phone = phone.substring(1);
        }
        return phone.length() == 10 || (phone.length() == 12 && phone.startsWith("98"));
    }

    /**
     * Writes the study limits that are read elsewhere but have no settings screen: the longest
     * session for one subject (3.5 hours, in ms) and the shortest session worth saving (300 s).
     * Values already stored are kept.
     */
    public static void initAfterSignUp(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // contains() checks key presence, so a stored value, even 0, is never overwritten.
        if (!prefs.contains("shared_preference_max_amount_of_study_one_subject")) {
            editor.putLong("shared_preference_max_amount_of_study_one_subject", 12600000L);
        }
        if (!prefs.contains("SHARED_PREFERENCE_LEAST_AMOUNT_OF_STUDY")) {
            editor.putLong("SHARED_PREFERENCE_LEAST_AMOUNT_OF_STUDY", 300);
        }
        // One apply commits both puts together. When both keys already exist, it commits an empty
        // edit.
        editor.apply();
    }

    /**
     * Hook for the last step of sign-up, after the token and phone number are stored; nothing
     * more is needed before the grade is chosen.
     */
    public static void completeSignUpSetup(Context context) {
        // Only logs. The device id shows as "" when none has been stored.
        Log.d("StrUtils", "completeSignUpSetup: signed in with device id " + getDeviceId(context));
    }
}
