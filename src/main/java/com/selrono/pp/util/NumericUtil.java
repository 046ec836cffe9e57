/*
 * Null-and-zero tests for numbers and numeric strings, plus small helpers that build or shrink
 * Integer lists.
 */
package com.selrono.pp.util;

import java.util.ArrayList;
import java.util.List;

public class NumericUtil {

	/**
	 * null 或 0
	 */
	public static boolean isNullOr0(Number number) {
		// longValue truncates, so a Double of 0.4 counts as 0 here while 1.0 does not.
		return number == null || number.longValue() == 0;
	}

	public static boolean isNotNullOr0(Number number) {
		return !isNullOr0(number);
	}

	/**
	 * 字符串形式的数字：空白或数值为 0 时为 false
	 */
	public static boolean isNotNullOr0(String number) {
		if (StringUtil.isBlank(number)) {
			return false;
		}
		try {
			// The text is trimmed and then parsed as a double, so " 0.00 " gives false and "3"
			// gives true.
			return Double.parseDouble(number.trim()) != 0;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/**
	 * 只含一个元素的可修改列表
	 */
	public static List<Integer> intToArray(int value) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(value);
		return list;
	}

	/**
	 * 按值（不是下标）删除第一个等于 value 的元素
	 */
	public static void removeIntFromList(List<Integer> list, Integer value) {
		if (list != null) {
			// Passing the Integer object selects List.remove(Object), which removes by value; an
			// int argument would select remove(int) and delete by index instead.
			list.remove(value);
		}
	}
}
