/*
 * Maps each row of the txlocation table to a bean through the orm annotations. Following fid
 * upward, for example from district to city to province, ends at a row whose fid is 0.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.io.Serializable;

/**
 * 省市区: one place of the bundled location table (assets/location.sql fills it). lid is the
 * place id the user's province/city/district refer to; fid is the parent place, 0 for a province.
 */
@Table("txlocation")
public class TxLocationDo implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	@Id
	Integer lid;
	/** 上级lid, 省为0 */
	Integer fid;
	String name;

	public Integer getLid() {
		return lid;
	}

	public void setLid(Integer lid) {
		this.lid = lid;
	}

	public Integer getFid() {
		return fid;
	}

	public void setFid(Integer fid) {
		this.fid = fid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
