/*
 * Converts between Date and text in the pattern yyyy-MM-dd HH:mm:ss, creating a fresh formatter on
 * each call and keeping it in the shared static field.
 */
package brinotra.com.studymate.data;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateConverter {
	static DateFormat formatter;
	
	public static Date parseDate(String value) {
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			return formatter.parse(value);
		} catch (ParseException e) {
			Log.e("DateTypeConvertor", "toDate: can't convert string to date", e);
			e.printStackTrace();
		}
		// Text that cannot be parsed yields the current time instead of null.
		return new Date(Calendar.getInstance().getTime().getTime());
	}
	
	public static String formatDate(Date value){
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return formatter.format(value);
	
	}
}
