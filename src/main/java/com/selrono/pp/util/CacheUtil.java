/*
 * Defines cache types, each with a lifetime in hours held in dateTime (24 for all three), and
 * checks whether a stored timestamp is older than that lifetime.
 */
package com.selrono.pp.util;

public class CacheUtil {

	public static enum CacheType {

		cacheType_1(1, 1, "相册首页 ", 24, "@PHOTO_NEW_CAHER_NAME"), cacheType_2(2, 2,
				"影集 ", 24, "@PHOTO_ALBUM_CAHER_NAME"), cacheType_3(3, 3, "影集管理 ", 24,
				"@PHOTO_ALBUM_MANAGEMEN_NAME");

		public Integer id;

		public Integer typeID;

		public String name;

		public Integer dateTime;

		public String propsName;

		private CacheType(Integer id, Integer typeID, String name,
				Integer dateTime, String propsName) {
			this.id = id;
			this.typeID = typeID;
			this.name = name;
			this.dateTime = dateTime;
			this.propsName = propsName;
		}
	}

	public static boolean isCacheTimeExpired(CacheType type, String properName) {
		PropertiesUtil props = PropertiesUtil.getInstance();

		// A missing key defaults to 1, and any value of 1 or less counts as never stored, so the
		// cache is reported fresh.
		Long oldTime = props.getLong(properName, 1L);
		if (oldTime <= 1) {
			return false;
		} else {
			// Integer division truncates to whole hours, e.g. 90 minutes gives 1.
			long timeExpired = (System.currentTimeMillis() - oldTime)
					/ 1000 / 60 / 60;
			// This returns true once the elapsed hours exceed dateTime, so with 24 it is false
			// up to 24 hours.
			return timeExpired > type.dateTime;
		}
	}
}
