/*
 * Serializable post of the broadcast wall. content stays a raw JSON string, so a reader must
 * choose the content class by type before parsing it. flowers is the running count on the post
 * itself; a flower post carries the new count separately in RadioFlowerDo.
 */
package com.selrono.pp.dao.domain.radio;

import java.io.Serializable;

/**
 * One radio (broadcast wall) post: who posted it, its RadioType, its level (RadioLevelEnum),
 * the flowers it got, and content, the JSON of RadioContentDo (or RadioMorraDo, RadioPropDo,
 * RadioFlowerDo, RadioGiftTipDo by type).
 */
public class RadioDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int id;
	int uid;
	/** RadioType */
	int type;
	/** RadioLevelEnum */
	int level;
	/** 内容(json) */
	String content;
	/** 鲜花数 */
	int flowers;
	long ctime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
