/*
 * Defines navigation targets keyed by an int id with a description, resolved through getJumpById.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.List;

public enum JumpEnum implements ISelector {
	HOME(1, "主界面"), SQUARE(2, "广场"), RADIO(3, "发广播"), EDIT(4, "我的资料编辑"), TASK(5, "赏金任务"), POINT(6, "积分商城"), 
	MALL(7, "我的钱包（充值）"), HELP(8, "用户帮助"), PUSH(9, "系统设置"), FOCUS(10, "贵宾席购买页"), MORRA(11, "发起猜拳"), 
	DICE(12, "骰子下注"), CARD(13, "去斗牛"), FAMILY_RADIO(16, "家族广播"), FAMILY_JOIN(17, "加入家族通知");
	public int id;
	public String desc;

	private JumpEnum(int id, String desc) {
		this.id = id;
		this.desc = desc;
	}

	/**
	 * Scans values() in order. Ids 14 and 15, and any id outside 1 to 17, have no constant and
	 * return null.
	 */
	public static JumpEnum getJumpById(int id) {
		for (JumpEnum je : values()) {
			if (je.id == id) {
				return je;
			}
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		return null;
	}
}
