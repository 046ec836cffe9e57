package com.selrono.pp.util;

/**
 * Bit flags packed into one long; bit 0 is not used by these constants.
 */
public class HonorUtil {

	// 周榜一
	public final static long WEEK_1 = 0x2;

	// 周榜二
	public final static long WEEK_2 = 0x4;

	// 周榜三
	public final static long WEEK_3 = 0x8;

	/**
	 * Zero means no flags set, so every check on 0 returns false.
	 */
	public static boolean isWeek_1(long vip) {
		return !NumericUtil.isNullOr0(vip) && (vip & WEEK_1) > 0;
	}

	/**
	 * Or-ing with 0 would give the same result, so the zero branch only returns the bare flag.
	 */
	public static long setWeek_1(long vip) {
		if (!NumericUtil.isNullOr0(vip)) {
			return vip | WEEK_1;
		} else
			return WEEK_1;
	}

	/** remove week_1 if not 0,return 0,or return code */
	public static long clearWeek_1(long vip) {
		// Clearing a bit on 0 returns 0, the same as the masked result.
		if (NumericUtil.isNullOr0(vip))
			return 0;
		else
			return vip & (~WEEK_1);
	}

	public static boolean isWeek_2(long vip) {
		return !NumericUtil.isNullOr0(vip) && (vip & WEEK_2) > 0;
	}

	public static long setWeek_2(long vip) {
		if (!NumericUtil.isNullOr0(vip)) {
			return vip | WEEK_2;
		} else
			return WEEK_2;
	}

	/** remove week_2 if not 0,return 0,or return code */
	public static long clearWeek_2(long vip) {
		if (NumericUtil.isNullOr0(vip))
			return 0;
		else
			return vip & (~WEEK_2);
	}

	public static boolean isWeek_3(long vip) {
		return !NumericUtil.isNullOr0(vip) && (vip & WEEK_3) > 0;
	}

	public static long setWeek_3(long vip) {
		if (!NumericUtil.isNullOr0(vip)) {
			return vip | WEEK_3;
		} else
			return WEEK_3;
	}

	/** remove week_3 if not 0,return 0,or return code */
	public static long clearWeek_3(long vip) {
		if (NumericUtil.isNullOr0(vip))
			return 0;
		else
			return vip & (~WEEK_3);
	}

}
