/*
 * Formats and parses time strings in one fixed pattern, and turns a stored time into a
 * day-relative label using string resources from AppContext.
 */
package com.elrolia.vwifi.util;

import com.elrolia.vwifi.R;
import com.elrolia.vwifi.application.AppContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具；时间字符串格式与数据库 date_time 相同：yyyy-MM-dd HH:mm:ss
 */
public class TimeUtils {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getNow() {
		// A new formatter per call, since SimpleDateFormat is not safe to share between threads.
		return new SimpleDateFormat(FORMAT).format(new Date());
	}

	/**
	 * 当前时间的毫秒数
	 */
	public static long getLongNow() {
		return System.currentTimeMillis();
	}

	/**
	 * 友好时间：今天、昨天、前天显示为“今天 HH:mm”等，更早的显示日期和时间
	 * 
	 * @param sdate 格式 yyyy-MM-dd HH:mm:ss
	 * @param showYear 更早的日期是否带年份
	 * @return 不能解析时原样返回
	 */
	public static String friendly_time(String sdate, boolean showYear) {
		Date time;
		try {
			time = new SimpleDateFormat(FORMAT).parse(sdate);
		} catch (ParseException e) {
			return sdate;
		}
		String hm = new SimpleDateFormat("HH:mm").format(time);
		// Compares calendar days, not 24-hour spans: 23:50 yesterday against 00:10 now gives 1.
		// Rounding absorbs days of 23 or 25 hours around daylight-saving changes.
		long days = Math.round((startOfDay(new Date()) - startOfDay(time)) / (24 * 60 * 60 * 1000.0));
		if (days == 0) {
			return AppContext.instance.getString(R.string.today) + " " + hm;
		} else if (days == 1) {
			return AppContext.instance.getString(R.string.yestoday) + " " + hm;
		} else if (days == 2) {
			return AppContext.instance.getString(R.string.before_yestody) + " " + hm;
		}
		// Times three or more days back, and future times with negative days, fall through to a
		// date and time label.
		return new SimpleDateFormat(showYear ? "yyyy-MM-dd HH:mm" : "MM-dd HH:mm").format(time);
	}

	/**
	 * Local midnight of the given date, in milliseconds.
	 */
	private static long startOfDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}
}
