/*
 * Serializable album photo that is both a JSON object and a row of the local mapper. Boxed fields
 * stay null until set, so OrmDb leaves them out of inserts and updates. The getters turn missing
 * numbers into 0; for example, an unset w and h give 0 by 0.
 */
package com.selrono.pp.dao.domain.user;

import com.alibaba.fastjson.annotation.JSONField;
import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.io.Serializable;

/**
 * One photo of a user's album, stored in the userphoto table. _id is the storage key; id is the
 * photo number given by the server (used to delete it). The photo "add" marks the add-button cell.
 */
@Table("userphoto")
public class UserPhotoDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * Null for a photo not yet stored, so SQLite numbers the row on insert.
	 */
	@Id
	Long _id;
	/** 服务器图片编号 */
	Integer id;
	Integer uid;
	/** 图片地址 */
	String photo;
	Integer w;
	Integer h;

	public UserPhotoDo() {
	}

	/**
	 * Pins the JSON key to _id for both reading and writing.
	 */
	@JSONField(name = "_id")
	public Long get_id() {
		return _id;
	}

	@JSONField(name = "_id")
	public void set_id(Long _id) {
		this._id = _id;
	}

	public int getId() {
		return id == null ? 0 : id;
	}

	/**
	 * Takes an Integer, unlike the other setters, so id can be put back to null and then reads as
	 * 0 through getId.
	 */
	public void setId(Integer id) {
		this.id = id;
	}

	public int getUid() {
		return uid == null ? 0 : uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getW() {
		return w == null ? 0 : w;
	}

	public void setW(int w) {
		this.w = w;
	}

	public int getH() {
		return h == null ? 0 : h;
	}

	public void setH(int h) {
		this.h = h;
	}
}
