/*
 * Serializable dice summary: room id, silver amount, person count and remaining time, each behind
 * a plain getter and setter.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class SimpleDiceWrap  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	int rid;//房间id
	/**
	 * silver and restime are long, so values past the int range fit.
	 */
	long silver;
	int persons;
	long restime;//完成任务 的 剩余时间
	
	public int getRid() {
		return rid;
	}
	public void setRid(int rid) {
		this.rid = rid;
	}
	public long getSilver() {
		return silver;
	}
	public void setSilver(long silver) {
		this.silver = silver;
	}
	public int getPersons() {
		return persons;
	}
	public void setPersons(int persons) {
		this.persons = persons;
	}
	public long getRestime() {
		return restime;
	}
	public void setRestime(long restime) {
		this.restime = restime;
	}
	
	
	

}
