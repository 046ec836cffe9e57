/*
 * Serializable per-user task record holding two long values, task and prize, an int photo and an
 * update time utime.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class OneTaskDo implements Serializable {
	/**
	 * Each NAME_ constant equals the identifier of the matching field, and together they cover all
	 * five instance fields.
	 */
	public static final String NAME_PRIZE = "prize";
	public static final String NAME_TASK = "task";
	public static final String NAME_UTIME = "utime";
	public static final String NAME_UID = "uid";
	public static final String NAME_PHOTO = "photo";
	private static final long serialVersionUID = 1L;

	int uid;
	long task;
	long prize;
	int photo;
	long utime;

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

	public int getPhoto() {
		return photo;
	}

	public void setPhoto(int photo) {
		this.photo = photo;
	}

	public long getUtime() {
		return utime;
	}

	public void setUtime(long utime) {
		this.utime = utime;
	}

}
