/*
 * Serializable stock-control record holding an int id, a byte percentage, a long total amount, a
 * stop flag and a long update time, all read and written through plain getters and setters.
 */
package com.selrono.pp.dao.domain.card;

import java.io.Serializable;

/**
 * 库存控制
 * 
 * 
 */
public class CardControl  implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Each NAME_ constant equals one field's name as text, with the same spelling, so NAME_CONTRL
	 * is "contrl", not "control".
	 */
	public static final String NAME_ID = "id";
	public static final String NAME_CONTRL = "contrl";
	public static final String NAME_SUM = "sum";
	public static final String NAME_STOP = "stop";
	public static final String NAME_UTIME = "utime";
	
	 /**主鍵ID */
    int id;
    /**库存控制百分比*/
    byte contrl;
    /**总额度*/
    long sum;
    /**是否暂停*/
    boolean stop;
    /**更新时间*/
    long utime;
	
    public int getId() {
    	return id;
    }
    public void setId(int id) {
    	this.id = id;
    }
    
	/**
	 * As a byte, the percentage can only hold -128 to 127.
	 */
	public byte getContrl() {
		return contrl;
	}
	public void setContrl(byte contrl) {
		this.contrl = contrl;
	}
	public long getSum() {
		return sum;
	}
	public void setSum(long sum) {
		this.sum = sum;
	}
	public boolean isStop() {
		return stop;
	}
	public void setStop(boolean stop) {
		this.stop = stop;
	}
	public long getUtime() {
		return utime;
	}
	public void setUtime(long utime) {
		this.utime = utime;
	}
 }
