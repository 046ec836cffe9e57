/*
 * Holds one group chat message as a row of the local mapper, with each boxed field as a column.
 * OrmDb leaves a null field out of inserts and updates, so a new object with only a few setters
 * called acts as a partial template. The getters turn null into 0 or false, so a caller cannot
 * tell an unset column from a stored zero. The setters take primitives, so a field that has been
 * set cannot be put back to null through them.
 */
package com.selrono.pp.dao.domain.group;

import com.selrono.pp.dao.domain.Entity;
import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.io.Serializable;

/**
 * One group chat message, stored in the groupchat table. gid is the group number and uid the
 * sender; receive tells whether it came from someone else. content is the JSON of the message
 * body, chosen by type (see GroupChatType). Columns are boxed so that an update from a template
 * object touches only the columns that were set (see GroupChatDao.readLocalChat).
 */
@Table("groupchat")
public class GroupChatDo extends Entity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * Leave this null for a new message: OrmDb.insert then leaves the column out and SQLite
	 * assigns the row id.
	 */
	@Id
	Long _id;
	/** 群编号 */
	Integer gid;
	/** 发送者uid */
	Integer uid;
	/** 消息类型 */
	Integer type;
	/** 消息内容(json) */
	String content;
	Long ctime;
	/** 是否已读 */
	Boolean read;
	/** true 收到的消息, false 发出的消息 */
	Boolean receive;
	/** 发送状态, true 已发送成功 */
	Boolean state;

	public GroupChatDo() {
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Integer getGid() {
		return gid;
	}

	public void setGid(Integer gid) {
		this.gid = gid;
	}

	/**
	 * Gives 0 when the uid was never set or the row holds NULL.
	 */
	public int getUid() {
		return uid == null ? 0 : uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getType() {
		return type == null ? 0 : type;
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
		return ctime == null ? 0 : ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	/**
	 * A missing read flag counts as unread.
	 */
	public boolean getRead() {
		return read != null && read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	/**
	 * A missing flag reads as false, the same as a sent message.
	 */
	public boolean getReceive() {
		return receive != null && receive;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public boolean getState() {
		return state != null && state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
