/*
 * Fixed table of prop configurations keyed by int pid. Each entry holds an icon URL, three
 * frame-part URLs, a display width and height, a byte type and a long utime. Static lookups scan
 * values() in declaration order and give false or null for an unknown pid; getPropConfigByPid
 * copies a match into a new PropConfigDo.
 */
package com.selrono.pp.dao.domain;

public enum PropConfig {
	/**
	 * The four constants share every value except pid, which runs 26 to 29; each pid is distinct,
	 * so a lookup finds at most one match.
	 */
	CONFIG_1(26,
			"http://cdn.example/res/img/picture/ap/big/png/98/151028/1446007787383.png", "http://cdn.example/res/img/picture/ap/big/png/36/151027/1445944194802.png",
			"http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png", "http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png",
			80, 108,
			(byte) 1, 1445913091000l),
	CONFIG_2(27,
			"http://cdn.example/res/img/picture/ap/big/png/98/151028/1446007787383.png", "http://cdn.example/res/img/picture/ap/big/png/36/151027/1445944194802.png",
			"http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png", "http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png",
			80, 108,
			(byte) 1, 1445913091000l),
	CONFIG_3(28,
			"http://cdn.example/res/img/picture/ap/big/png/98/151028/1446007787383.png", "http://cdn.example/res/img/picture/ap/big/png/36/151027/1445944194802.png",
			"http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png", "http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png",
			80, 108,
			(byte) 1, 1445913091000l),
	CONFIG_4(29,
			"http://cdn.example/res/img/picture/ap/big/png/98/151028/1446007787383.png", "http://cdn.example/res/img/picture/ap/big/png/36/151027/1445944194802.png",
			"http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png", "http://cdn.example/res/img/picture/ap/big/png/96/151028/1446007788119.png",
			80, 108,
			(byte) 1, 1445913091000l),
	;

	public int pid;
	// 装扮头像URL
	public String icon;
	// 礼物展示宽高
	public int w;
	public int h;
	// 头像框前段
	public String begin;
	// 头像框中段
	public String center;
	// 头像框末端
	public String last;

	public byte type;

	public long utime;

	/**
	 * Arguments come in the order pid, icon, begin, center, last, w, h, but the fields are
	 * assigned in a different order. Constants must follow this parameter list: in CONFIG_1, 80 is
	 * w and 108 is h.
	 */
	PropConfig(int pid, String icon, String begin, String center, String last, int w, int h,
			byte type, long utime) {
		this.pid = pid;
		this.icon = icon;
		this.w = w;
		this.h = h;
		this.begin = begin;
		this.center = center;
		this.last = last;
		this.type = type;
		this.utime = utime;
	}

	public static boolean vaild(int pid) {
		boolean r = false;
		for (PropConfig ap : PropConfig.values()) {
			if (ap.pid == pid) {
				r = true;
				break;
			}
		}
		return r;
	}

	public static PropConfig getPropEnumById(int pid) {
		PropConfig[] values = PropConfig.values();
		for (PropConfig ap : values) {
			if (ap.pid == pid)
				return ap;
		}
		return null;
	}

	/**
	 * Builds a fresh PropConfigDo on every call, so callers may change it without touching the
	 * shared enum constant. For pid 27 it returns a copy of CONFIG_2; for 30 it returns null.
	 */
	public static PropConfigDo getPropConfigByPid(int _pid) {
		for (PropConfig ap : PropConfig.values()) {
			if (ap.pid == _pid) {
				PropConfigDo pcd = new PropConfigDo();
				pcd.setPid(ap.pid);
				pcd.setIcon(ap.icon);
				pcd.setW(ap.w);
				pcd.setH(ap.h);
				pcd.setBegin(ap.begin);
				pcd.setCenter(ap.center);
				pcd.setLast(ap.last);
				pcd.setType(ap.type);
				pcd.setUtime(ap.utime);
				return pcd;
			}
		}
		return null;
	}
}
