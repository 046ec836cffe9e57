/*
 * Serializable toast entry of a byte index, prompt text and a byte length level.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 设置 红娘，女缘 合理 金额
 */
public class ToastDo  implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * A byte holds -128 to 127, so larger index values do not fit.
	 */
	byte index;
	String toast;//提示语 信息
	byte vs;//长短 程度
	
	public byte getIndex() {
		return index;
	}
	public void setIndex(byte index) {
		this.index = index;
	}
	public String getToast() {
		return toast;
	}
	public void setToast(String toast) {
		this.toast = toast;
	}
	public byte getVs() {
		return vs;
	}
	public void setVs(byte vs) {
		this.vs = vs;
	}
	
	
	
	}
