/*
 * Plain bean, not Serializable, holding one list row. All fields are primitives defaulting to 0,
 * or strings defaulting to null, apart from the boxed sfz.
 */
package com.selrono.pp.dao.domain.chat;

/**
 * One row of the message list: the newest message of a conversation (private chat with fuid,
 * or group gid) with the partner's or group's nick and face, and the number of unread messages.
 */
public class ChatFo {

	int uid;
	/** 对方uid */
	int fuid;
	/** 群编号, 私聊为0 */
	int gid;
	int type;
	String content;
	long ctime;
	/** 最新消息的本地编号 */
	long mid;
	/** 未读数 */
	int news;
	String fnick;
	String fface;
	int fsex;
	Boolean sfz;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * Reads 0 when no local message id was set.
	 */
	public long getMid() {
		return mid;
	}

	public void setMid(long mid) {
		this.mid = mid;
	}

	/**
	 * Nothing here keeps the unread count in step with the stored rows, so it is only as fresh as
	 * when it was set.
	 */
	public int getNews() {
		return news;
	}

	public void setNews(int news) {
		this.news = news;
	}

	public String getFnick() {
		return fnick;
	}

	public void setFnick(String fnick) {
		this.fnick = fnick;
	}

	public String getFface() {
		return fface;
	}

	public void setFface(String fface) {
		this.fface = fface;
	}

	public int getFsex() {
		return fsex;
	}

	public void setFsex(int fsex) {
		this.fsex = fsex;
	}

	/**
	 * Boxed, so it may be null when never set, which is distinct from false.
	 */
	public Boolean getSfz() {
		return sfz;
	}

	public void setSfz(Boolean sfz) {
		this.sfz = sfz;
	}
}
