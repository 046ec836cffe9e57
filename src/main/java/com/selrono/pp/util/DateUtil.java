/*
 * Turns millisecond timestamps into display strings, day boundaries, ages and zodiac signs, all in
 * the device's default time zone through Calendar and SimpleDateFormat. Each formatter builds a
 * fresh SimpleDateFormat, so the static methods share no mutable state and can be called from any
 * thread. getHMSByMills and getTimeByMills read their argument as a length of time rather than a
 * moment.
 */
package com.selrono.pp.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具，参数均为毫秒时间戳（本地时区）
 */
public class DateUtil {

	/**
	 * Fixed-length units; DAY is always 24 hours, so day counts below are 24-hour blocks
	 * regardless of daylight-saving shifts.
	 */
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座" };
	/**
	 * 每月中星座交替的日子：该日及之后属于下一个星座
	 */
	private static final int[] STAR_EDGE_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/**
	 * Locale.CHINA fixes the names produced for "EEEE", so formatEHHmm yields Chinese weekday
	 * names whatever the device language.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	/**
	 * 当天 0 点
	 */
	public static long getDayBegin(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static String formatHHmm(long time) {
		return format("HH:mm", time);
	}

	public static String formatHHmmss(long time) {
		return format("HH:mm:ss", time);
	}

	public static String formatMMdd(long time) {
		return format("MM-dd", time);
	}

	public static String formatMMddHHmm(long time) {
		return format("MM-dd HH:mm", time);
	}

	/**
	 * 星期几 + 时分，例如 "星期三 14:20"
	 */
	public static String formatEHHmm(long time) {
		return format("EEEE HH:mm", time);
	}

	public static String getyyyyMMdd(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 倒计时显示：不足 1 小时为 "mm:ss"，否则 "HH:mm:ss"；负数按 0 算
	 */
	public static String getHMSByMills(long mills) {
		if (mills < 0) {
			mills = 0;
		}
		// E.g. 3725000 ms gives 3725 s, h=1, m=2, s=5, so "01:02:05"; 125000 ms gives "02:05";
		// hours are not capped at 24.
		long totalSeconds = mills / SECOND;
		long h = totalSeconds / 3600;
		long m = totalSeconds % 3600 / 60;
		long s = totalSeconds % 60;
		if (h > 0) {
			return String.format(Locale.CHINA, "%02d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.CHINA, "%02d:%02d", m, s);
	}

	/**
	 * 时长文字，取最大的两级单位，例如 "2天3小时"、"5小时10分钟"、"3分20秒"、"15秒"；负数按 0 算
	 */
	public static String getTimeByMills(long mills) {
		if (mills < 0) {
			mills = 0;
		}
		// E.g. 93784000 ms is 1 day 2 h 3 min 4 s, giving "1天2小时"; smaller units are dropped and a
		// zero second unit is omitted, so 7200000 gives "2小时".
		long days = mills / DAY;
		long hours = mills % DAY / HOUR;
		long minutes = mills % HOUR / MINUTE;
		long seconds = mills % MINUTE / SECOND;
		if (days > 0) {
			return days + "天" + (hours > 0 ? hours + "小时" : "");
		}
		if (hours > 0) {
			return hours + "小时" + (minutes > 0 ? minutes + "分钟" : "");
		}
		if (minutes > 0) {
			return minutes + "分" + (seconds > 0 ? seconds + "秒" : "");
		}
		return seconds + "秒";
	}

	/**
	 * 距今多久，例如 "刚刚"、"5分钟前"、"3小时前"、"2天前"；超过 30 天显示日期
	 */
	public static String getTimeIntervalSince(long time) {
		// A time in the future gives a negative interval and so shows "刚刚".
		long interval = System.currentTimeMillis() - time;
		if (interval < MINUTE) {
			return "刚刚";
		}
		if (interval < HOUR) {
			return interval / MINUTE + "分钟前";
		}
		if (interval < DAY) {
			return interval / HOUR + "小时前";
		}
		// Intervals of 30 days or more fall through to the full date.
		if (interval < 30 * DAY) {
			return interval / DAY + "天前";
		}
		return getyyyyMMdd(time);
	}

	/**
	 * 生日换算周岁
	 */
	public static int birth2Age(long birth) {
		Calendar now = Calendar.getInstance();
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(birth);
		int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		// The age drops by one until this year's birthday is reached: born on March 10, on March 9
		// the age is one less than the year difference.
		if (now.get(Calendar.MONTH) < b.get(Calendar.MONTH) || (now.get(Calendar.MONTH) == b.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		// A birth date in the future clamps to 0.
		return age < 0 ? 0 : age;
	}

	/**
	 * 年龄换算生日：今天往前推 age 年的 0 点
	 */
	public static long age2Birth(byte age) {
		Calendar c = Calendar.getInstance();
		// age is a byte, so it never exceeds 127; a negative age moves the date into the future.
		c.add(Calendar.YEAR, -age);
		return getDayBegin(c.getTimeInMillis());
	}

	/**
	 * 生日对应的星座
	 */
	public static String getStarByBirth(long birth) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(birth);
		int month = c.get(Calendar.MONTH);
		// MONTH is 0-based: in January (0) the edge is 20, so Jan 19 gives 摩羯座 and Jan 20 gives
		// 水瓶座; in December day 22 onward wraps through % 12 to STARS[0].
		int day = c.get(Calendar.DAY_OF_MONTH);
		// STARS[month] is the sign that starts in the previous month and ends in this one.
		return day < STAR_EDGE_DAYS[month] ? STARS[month] : STARS[(month + 1) % 12];
	}
}
