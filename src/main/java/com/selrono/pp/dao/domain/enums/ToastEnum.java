/*
 * Describes indexed toast entries and turns them into ToastDo objects. The no-argument getToasts
 * builds a new list on each call and copies index, vs and toast into a fresh ToastDo for each
 * entry.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.domain.ToastDo;
import com.selrono.pp.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public enum ToastEnum {
	POINT1((byte)1, "", (byte)1, "我的钱包"),
	TASK2((byte)2, "", (byte)1, "道具商城"),

	POINT((byte)3, "", (byte)1, "积分商城"),
	TASK((byte)4, "", (byte)1, "赏金任务"),
	YAOQING((byte)5, "", (byte)1, "邀请奖励"),
	;

	public byte index;
	public String toast;
	public byte vs;
	public String tip;

	private ToastEnum(byte index, String toast, byte vs, String tip) {
		this.index = index;
		this.toast = toast;
		this.vs = vs;
		this.tip=tip;
	}

	public static List<ToastDo> getToasts() {
		List<ToastDo> lt=new ArrayList<>();
		for (ToastEnum type : ToastEnum.values()) {
			// An entry goes into the list only when its toast text is not blank. The tip field is
			// never copied into the ToastDo.
			if(StringUtil.isNotBlank(type.toast)) {
				ToastDo tos=new ToastDo();
				tos.setIndex(type.index);
				tos.setVs(type.vs);
				tos.setToast(type.toast);
				lt.add(tos);
			}
		}

		return lt;
	}

	/**
	 * The int argument is compared against the byte index after widening. The method returns null
	 * when nothing matches, for example index 6.
	 */
	public static ToastEnum getToasts(int index) {
		for (ToastEnum type : ToastEnum.values()) {
			if (index == type.index) {
				return type;
			}
		}
		return null;
	}
}
