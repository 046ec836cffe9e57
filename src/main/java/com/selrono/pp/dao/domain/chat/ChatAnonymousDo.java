package com.selrono.pp.dao.domain.chat;

import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.io.Serializable;

/**
 * One anonymous chat message, stored in the chatanonymous table with the same columns as ChatDo
 * (Protocol converts between the two). Columns are boxed so that an update from a template
 * object touches only the columns that were set.
 */
@Table("chatanonymous")
public class ChatAnonymousDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	@Id
	Long _id;
	/** 本人uid */
	Integer uid;
	/** 对方uid */
	Integer fuid;
	/** 对方性别 */
	Integer fsex;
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

	public ChatAnonymousDo() {
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public int getUid() {
		return uid == null ? 0 : uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getFuid() {
		return fuid == null ? 0 : fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public int getFsex() {
		return fsex == null ? 0 : fsex;
	}

	public void setFsex(int fsex) {
		this.fsex = fsex;
	}

	public Integer getType() {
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
		return ctime == null ? 0 : ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public boolean getRead() {
		return read != null && read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public boolean getReceive() {
		return receive != null && receive;
	}

	public void setReceive(boolean receive) {
		this.receive = receive;
	}

	public Boolean getState() {
		return state;
	}

	public void setState(Boolean state) {
		this.state = state;
	}
}
