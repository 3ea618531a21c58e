/*
 * Converts "yyyy-MM-dd" strings: one method turns them into a year/month/day string through
 * PersianDate, the other into a Date, and both fall back to the current time when parsing fails.
 * The static fields are shared scratch values that each call reassigns.
 */
package unnamed;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtils {
    private static final String TAG = "DateTimeUtils";
    private static Calendar calendar;
    private static Date date;
    private static DateFormat formatter;

    public static String gregorianToShamsi(String d) {
        Log.d(TAG, "convertJeorjianToShamsiDate: date  "+d);
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        date = Calendar.getInstance().getTime();
        PersianDate persianCal  = new PersianDate();

        try {
            date =formatter.parse(d);
            calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The parsed date is midnight local time and is moved forward five hours before
            // conversion, so "2020-03-21" is converted as 05:00 that day.
            calendar.add(Calendar.HOUR, 5);
            date = calendar.getTime();
            Log.d(TAG, "convertJeorjianToShamsiDate: converted date "+date.toString());
            persianCal = new PersianDate();
            persianCal.setTime(date);
            persianCal.setGregorianChange(date);
            // The month read from persianCal is incremented by one, and no part is zero-padded.
            String shamsiDate =persianCal.getPersianYear()+"/"+(persianCal.getPersianMonth()+1)+"/"+persianCal.getPersianDay();
            Log.d(TAG, "convertJeorjianToShamsiDate: persian date "+shamsiDate);
            return shamsiDate;
        } catch (ParseException e) {
            e.printStackTrace();
            // date still holds the current time set before the try, so the fallback converts
            // today.
            persianCal.setTime(date);
            String shamsiDate =persianCal.getPersianYear()+"/"+(persianCal.getPersianMonth()+1)+"/"+persianCal.getPersianDay();
            return shamsiDate;
        }
    }

    public static Date parseDate(String d) {
        formatter = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date =formatter.parse(d);
            return date;
        } catch (ParseException e) {
            Log.e(TAG, "getPersianDate: ", e);
            date = Calendar.getInstance().getTime();
            return date;
        }
    }
}
