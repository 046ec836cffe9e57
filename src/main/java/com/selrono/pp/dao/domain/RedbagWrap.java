/*
 * Serializable pair of one red packet and its list of records, filled either by the two-argument
 * constructor or by the setters.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 抢红包 + 领红包
 */
public class RedbagWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	
	RedbagDo redbag;
	List<RedRecordDo> records;
	
	public RedbagWrap() {
		
	}
	
	/**
	 * Keeps the given list reference as is, so later changes to that list show through getRecords.
	 */
	public RedbagWrap(RedbagDo redbag, List<RedRecordDo> records) {
		this.redbag = redbag;
		this.records = records;
	}
	public RedbagDo getRedbag() {
		return redbag;
	}
	public void setRedbag(RedbagDo redbag) {
		this.redbag = redbag;
	}
	public List<RedRecordDo> getRecords() {
		return records;
	}
	public void setRecords(List<RedRecordDo> records) {
		this.records = records;
	}
	
	
	
}
