/*
 * Serializable per-user daily task counters: task and prize totals as long, talk, gift, radio and
 * mate counts as int, and a day-start timestamp dtime. The NAME_ constants hold field names as
 * strings for code that addresses fields by name.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 任务相关实体
 */
public class UserTaskDo  implements Serializable{
	/**
	 * Where a constant's value matches a field name, renaming that field means changing the
	 * constant too.
	 */
	public static final String NAME_TALK = "talk";
	public static final String NAME_RADIO = "radio";
	private static final long serialVersionUID = 1L;
	public static final String NAME_UID = "uid";
	public static final String NAME_GIFT = "gift";
	public static final String NAME_MSG = "msg";
	public static final String NAME_PRIZE = "prize";
	public static final String NAME_TASK = "task";
	public static final String NAME_DTIME = "dtime";


	int uid;
	long task;
	long prize;
	int talk;
	int gift;
	int radio;
	int mate;//牵线任务
	
	public int getMate() {
		return mate;
	}

	public void setMate(int mate) {
		this.mate = mate;
	}

	/**
	 * Declared after the mate accessors but belongs with the counters above; its placement has no
	 * effect.
	 */
	long dtime;//  每天凌晨 0 :0点

	
	
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public long getTask() {
		return task;
	}

	public void setTask(long task) {
		this.task = task;
	}

	public long getPrize() {
		return prize;
	}

	public void setPrize(long prize) {
		this.prize = prize;
	}

	public int getTalk() {
		return talk;
	}

	public void setTalk(int talk) {
		this.talk = talk;
	}

	public int getGift() {
		return gift;
	}

	public void setGift(int gift) {
		this.gift = gift;
	}

	public int getRadio() {
		return radio;
	}

	public void setRadio(int radio) {
		this.radio = radio;
	}

	public long getDtime() {
		return dtime;
	}

	public void setDtime(long dtime) {
		this.dtime = dtime;
	}
	
	
}
