/*
 * String checks (blank, numeric, mainland mobile number, carrier by number prefix), a hashed local
 * file name for image addresses, and a helper that colours the middle part of a TextView's text.
 * Everything is static except setText, which callers reach through the lazily created singleton.
 */
package com.selrono.pp.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class StringUtil {

	/**
	 * A 1, then a digit from 3 to 9, then nine more digits: exactly 11 digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	private static final Pattern NUMERIC = Pattern.compile("^\\d+$");

	/**
	 * 号段（前三位）
	 */
	private static final String[] UNICOM = { "130", "131", "132", "145", "155", "156", "166", "175", "176", "185", "186" };
	private static final String[] MOBILE_CMCC = { "134", "135", "136", "137", "138", "139", "147", "150", "151", "152",
			"157", "158", "159", "172", "178", "182", "183", "184", "187", "188", "198" };
	private static final String[] TELECOM = { "133", "149", "153", "173", "177", "180", "181", "189", "191", "199" };

	private static StringUtil instance;

	public static synchronized StringUtil getInstance() {
		if (instance == null) {
			instance = new StringUtil();
		}
		return instance;
	}

	public static boolean isBlank(String str) {
		// Strings made only of whitespace count as blank, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * 去掉所有空白字符后的长度，null 为 0
	 */
	public static int ignoreBlankLength(String str) {
		if (str == null) {
			return 0;
		}
		return str.replaceAll("\\s", "").length();
	}

	/**
	 * 11 位大陆手机号
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile.trim()).matches();
	}

	/**
	 * 非空且全为数字
	 */
	public static boolean isNumeric(String str) {
		// The text is not trimmed, so " 12" gives false. The empty string also gives false,
		// because \d+ needs at least one digit.
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * 按号段判断运营商：0 联通，1 移动，2 电信，-1 无法识别（不足三位或号段未知）
	 */
	public static int getPhoneType(String phone) {
		if (phone == null) {
			return -1;
		}
		phone = phone.trim();
		if (phone.length() < 3) {
			return -1;
		}
		// Only the first three characters are examined, so "1861" is classed as 0 without any
		// check of its length or the other digits. The three prefix tables share no entries, so
		// the order of the checks does not change the result.
		String prefix = phone.substring(0, 3);
		if (contains(UNICOM, prefix)) {
			return 0;
		}
		if (contains(MOBILE_CMCC, prefix)) {
			return 1;
		}
		if (contains(TELECOM, prefix)) {
			return 2;
		}
		return -1;
	}

	private static boolean contains(String[] array, String value) {
		for (String item : array) {
			if (item.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 图片地址对应的本地文件名：地址的 MD5，同一地址始终得到同一名字
	 */
	public static String getPicLocalUrl(String url) {
		if (url == null) {
			// As a result, null and "" share one file name.
			url = "";
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] bytes = digest.digest(url.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Each byte becomes two lowercase hex digits, giving a 32-character name. Masking
				// with 0xff stops negative bytes from printing as sign-extended values.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Masking clears the sign bit, so the fallback name is never negative.
			return String.valueOf(url.hashCode() & 0x7fffffff);
		}
	}

	/**
	 * 显示 start + middle + end，middle 用 color 着色
	 */
	public void setText(TextView textView, String start, String middle, String end, int color) {
		String s = (start == null ? "" : start);
		String m = (middle == null ? "" : middle);
		String e = (end == null ? "" : end);
		SpannableString span = new SpannableString(s + m + e);
		// With start "ab" and middle "cd" the span covers positions 2 to 4. An empty middle gives
		// a zero-length span that colours nothing.
		span.setSpan(new ForegroundColorSpan(color), s.length(), s.length() + m.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(span);
	}
}
