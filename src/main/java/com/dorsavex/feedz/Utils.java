/*
 * Static helpers that convert between pixels, dp and sp using the context's display metrics. They
 * also format timestamps with localized weekday names and check email and phone text against
 * regular expressions.
 */
package com.dorsavex.feedz;

import android.content.Context;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {
	public static float getDPFromPixels(float px, Context context) {
		int dpi = context.getResources().getDisplayMetrics().densityDpi;
		// Only low and high density are scaled, dividing by 0.75 and 1.5; any other density
		// returns px unchanged, so 30px at high density gives 20dp.
		switch(dpi) {
		case DisplayMetrics.DENSITY_LOW:
			px /= 0.75f;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			px /= 1.5f;
			break;
		}
		return px;
	}
	
	public static float getPixelFromDP(float dp, Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dp * dm.density;
	}
	
	public static float getPixelsFromSP(float sp, Context context) {
		return sp * context.getResources().getDisplayMetrics().scaledDensity;
	}
	
	public static String getFullDateFromTimestamp(Context context, long timestamp) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timestamp);

		String day = dayToString(context, cal.get(Calendar.DAY_OF_WEEK));
		String date = Utils.getDateFromTimestamp(timestamp, "dd.MM.yyyy");

		int min = cal.get(Calendar.MINUTE);
		String s = min < 10 ? "0"+min : Integer.toString(min);
		
		// Minutes are zero-padded but the hour is not, so 9:05 yields the day name, the dd.MM.yyyy
		// date and "9:05", joined by commas.
		String fullHour = cal.get(Calendar.HOUR_OF_DAY) + ":" + s;

		return  day + ", " + date + ", " + fullHour;
	}

	public static String getDateFromTimestamp(long timestamp, String format) {
		Date d = new Date(timestamp);
		SimpleDateFormat df = new SimpleDateFormat(format);
		return df.format(d);
	}
	
	/**
	 * Maps Calendar's SUNDAY through SATURDAY constants to string resources; any other value
	 * returns null.
	 */
	public static String dayToString(Context context, int day) {
		String name = null;
		switch(day) {
		case Calendar.SUNDAY:
			name = context.getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			name = context.getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			name = context.getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			name = context.getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			name = context.getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			name = context.getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			name = context.getString(R.string.saturday);
			break;
		}
		return name;
	}
	
	public static boolean isEmailValid(String email) {
		boolean result = false;
		// Requires word characters, dots or hyphens before the @, one or more labels each ending
		// in a dot, and a final suffix of 2 to 4 letters, matched case-insensitively.
		String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		  
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		
		if(matcher.matches()) result = true;
		return result;
	}

	public static boolean isPhoneValid(String phone) {
		boolean result = false;
		// matches() must cover the whole string, which means two runs of digits with at most one
		// hyphen between them, so "12-3" and "12" pass but "5" and "-12" fail.
		String expression = "[0-9]+-?[0-9]+";
		  
		Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(phone);
		
		if(matcher.matches()) result = true;
		return result;
	}
}
