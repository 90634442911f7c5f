package weldefen.android.sdk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static String dateFormat(Date date, String pattern) {
		// A new SimpleDateFormat is made per call, because one instance must not be shared between
		// threads. The default locale and time zone apply.
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Throws ParseException when the text does not match the pattern. */
	public static Date parseStringToDate(String text, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}
}
