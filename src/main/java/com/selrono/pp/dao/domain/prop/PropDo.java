/*
 * Serializable shop prop as the server sends it, with primitive fields that read 0 or null when
 * absent. type and state are bytes, so their codes must fit between -128 and 127.
 */
package com.selrono.pp.dao.domain.prop;

import java.io.Serializable;

/**
 * A prop of the shop: type (1 lasts a time, else counted), state (PropState), the minimum
 * user level to buy it (mlv), its description and order.
 */
public class PropDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	String name;
	String imageurl;
	/**
	 * 1 marks a timed prop whose MealDo options carry exprie; any other value is a counted prop
	 * bought by num and tracked in StockDo.
	 */
	byte type;
	/** PropState */
	byte state;
	/** 购买等级限制 */
	int mlv;
	/** 说明 */
	String remark;
	/** 排序 */
	int seq;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public int getMlv() {
		return mlv;
	}

	public void setMlv(int mlv) {
		this.mlv = mlv;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
