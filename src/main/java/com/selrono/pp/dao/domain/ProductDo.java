/*
 * Describes one points-mall product as a bean: a long sku, display texts, a point cost, a type
 * byte, a double jdPrice and a ctime stamp, all set on their own.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 积分商城商品; type is a ProductType.
 */
public class ProductDo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * sku is a long, so ids beyond int range fit.
	 */
	long sku;
	String name;
	String imagePath;
	String introduction;
	/** 所需积分 */
	long point;
	/**
	 * type is a byte, so every ProductType value stored here must fit in -128..127.
	 */
	byte type;
	/**
	 * jdPrice is a double and may not hold a decimal price exactly, so round it when comparing or
	 * displaying.
	 */
	double jdPrice;
	long ctime;

	public long getSku() {
		return sku;
	}

	public void setSku(long sku) {
		this.sku = sku;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public double getJdPrice() {
		return jdPrice;
	}

	public void setJdPrice(double jdPrice) {
		this.jdPrice = jdPrice;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

}
