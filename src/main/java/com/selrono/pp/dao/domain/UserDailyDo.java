/*
 * Serializable per-user daily record: claimed ids, a day-start timestamp and the flowers taken
 * that day.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 任务相关实体
 */
public class UserDailyDo  implements Serializable{
	/**
	 * Each string matches its field name exactly, so code that looks fields up by these strings
	 * breaks if a field is renamed without its constant.
	 */
	public static final String NAME_FLOWER = "flower";
	public static final String NAME_DTIME = "dtime";
	public static final String NAME_TUIDS = "tuids";
	public static final String NAME_UID = "uid";
	private static final long serialVersionUID = 1L;

	int uid;
	/**
	 * Null until setTuids is called.
	 */
	List<Integer> tuids;//已领取的id
	long dtime;//  每天凌晨 0 :0点
	int flower;// 今日领取的玫瑰花
	
	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}



	public List<Integer> getTuids() {
		return tuids;
	}

	public void setTuids(List<Integer> tuids) {
		this.tuids = tuids;
	}

	public long getDtime() {
		return dtime;
	}

	public void setDtime(long dtime) {
		this.dtime = dtime;
	}

	public int getFlower() {
		return flower;
	}

	public void setFlower(int flower) {
		this.flower = flower;
	}
	
	

	
	
	
}
