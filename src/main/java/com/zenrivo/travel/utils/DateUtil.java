/*
 * Date helpers built on SimpleDateFormat. Each call creates its own formatter, so calls share no
 * formatter state. The helpers return "" or null instead of throwing on bad input.
 */
package com.zenrivo.travel.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	
	
	public static String formatNow(String format_) {
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat();
		formatter.applyPattern(format_);
		return formatter.format(now);
	}

	public static String formatDate(Date date_, String format_) {
		// A null date gives "". A formatting failure, such as a bad pattern, leaves null.
		String strDate = null;
		try {
			if (date_ == null) {
				strDate = "";
			} else {
				SimpleDateFormat formatter = new SimpleDateFormat(format_);
				strDate = formatter.format(date_);
			}
		} catch (Exception e) {
		}
		return strDate;
	}

	public static Date parseDate(String date_, String format_) {
		Date date = null;
		try {
			SimpleDateFormat format = new SimpleDateFormat(format_);
			// Unparsable text or a bad pattern returns null.
			date = format.parse(date_);
		} catch (Exception e) {
		}
		return date;
	}

	/**
	 * Round-trips the text through the pattern to pad it. Example: "9:5" with "HH:mm" becomes
	 * "09:05". Unparsable text becomes "", because formatDate turns a null date into "".
	 */
	public static String normalizeDate(String date_, String format_) {
		Date date = parseDate(date_, format_);
		return formatDate(date, format_);
	}

	/**
	 * Expects "yyyy-MM-dd HH:mm" separated by a single space. Seconds are ignored, and the month
	 * is made zero-based for Calendar, which counts months from 0.
	 */
	public static Calendar parseDateTime(String dateTime){
		
		Calendar calendar = Calendar.getInstance();
		dateTime = dateTime.replace("\b+", " ");
		String[] dateAndTime = dateTime.split(" ");
		
		String[] date = dateAndTime[0].split("-");
		// Text with no space has no second element here, and this line throws.
		String[] time = dateAndTime[1].split(":");
		
		// The five-field set leaves SECOND and MILLISECOND at the values they had when getInstance
		// captured the current time.
		calendar.set(Integer.valueOf(date[0]), Integer.valueOf(date[1]) - 1, Integer.valueOf(date[2]), 
				Integer.valueOf(time[0]), Integer.valueOf(time[1]));
		return calendar;
	}

}
