/*
 * Holds one user both as a JSON object and as a row of the local user table. Every column is
 * boxed, and OrmDb skips null fields on insert and update, so a fresh object with only a few
 * setters called updates just those columns. Most getters fold null into 0 or false. The primitive
 * setters cannot restore null, so a template for another update must be a new object. follows,
 * chatSync, groupChatSync and isMe keep their boxed type in the accessors as well, because for
 * them null carries its own meaning.
 */
package com.selrono.pp.dao.domain.user;

import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 * A user as sent by the server and stored in the user table; the row with isMe=true is the
 * logged-in account. Columns are boxed so that an update from a template object touches only the
 * columns that were set (see UserDao.updateChatSync); the getters give 0/false for unset values.
 */
@Table("user")
public class UserDo implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;

	/** 本地存储主键 */
	@Id
	Long _id;
	Integer uid;
	String nick;
	String face;
	/** 性别 1男 2女 */
	Integer sex;
	/** 生日(毫秒) */
	Long birth;
	String summary;
	/** 语音介绍(网络地址) */
	String voice;
	/** 语音介绍的本地文件 */
	String localVoice;
	String label;
	/** 省市区编号 */
	Integer province;
	Integer city;
	Integer district;
	/** vip位掩码 */
	Long vip;
	Long gold;
	Long silver;
	Long point;
	Long exp;
	Long charm;
	Long tcharm;
	Integer familyId;
	/** 是否实名认证 */
	Boolean sfz;
	/** 粉丝数 */
	Integer follows;
	/** 私聊门槛 */
	Integer sill;
	/** 在线 */
	Boolean notify;
	/**
	 * Unset reads as 0.
	 */
	Integer push;
	String phone;
	String password;
	String skey;
	Long lastlogin;
	Long ctime;
	Long foctime;
	/** 私聊消息同步时间 */
	Long chatSync;
	/** 群消息同步时间 */
	Long groupChatSync;
	/** 是否为当前登录用户 */
	Boolean isMe;
	/** 经纬度 [lon, lat] */
	@Transient
	List<Double> xy;

	public UserDo() {
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	/**
	 * Gives 0 for a template or stored row whose uid was never set.
	 */
	public int getUid() {
		return uid == null ? 0 : uid;
	}

	/**
	 * The primitive parameter means this cannot clear uid back to null; an update that should
	 * leave the column alone needs a new object.
	 */
	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public int getSex() {
		return sex == null ? 0 : sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public long getBirth() {
		return birth == null ? 0 : birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getLocalVoice() {
		return localVoice;
	}

	public void setLocalVoice(String localVoice) {
		this.localVoice = localVoice;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getProvince() {
		return province == null ? 0 : province;
	}

	public void setProvince(int province) {
		this.province = province;
	}

	public int getCity() {
		return city == null ? 0 : city;
	}

	public void setCity(int city) {
		this.city = city;
	}

	public int getDistrict() {
		return district == null ? 0 : district;
	}

	public void setDistrict(int district) {
		this.district = district;
	}

	public long getVip() {
		return vip == null ? 0 : vip;
	}

	public void setVip(long vip) {
		this.vip = vip;
	}

	public long getGold() {
		return gold == null ? 0 : gold;
	}

	public void setGold(long gold) {
		this.gold = gold;
	}

	public long getSilver() {
		return silver == null ? 0 : silver;
	}

	public void setSilver(long silver) {
		this.silver = silver;
	}

	public long getPoint() {
		return point == null ? 0 : point;
	}

	public void setPoint(long point) {
		this.point = point;
	}

	public long getExp() {
		return exp == null ? 0 : exp;
	}

	public void setExp(long exp) {
		this.exp = exp;
	}

	public long getCharm() {
		return charm == null ? 0 : charm;
	}

	public void setCharm(long charm) {
		this.charm = charm;
	}

	public long getTcharm() {
		return tcharm == null ? 0 : tcharm;
	}

	public void setTcharm(long tcharm) {
		this.tcharm = tcharm;
	}

	public int getFamilyId() {
		return familyId == null ? 0 : familyId;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	/**
	 * An absent or NULL flag reads as not verified.
	 */
	public boolean isSfz() {
		return sfz != null && sfz;
	}

	public void setSfz(boolean sfz) {
		this.sfz = sfz;
	}

	/** null when the server did not send it */
	public Integer getFollows() {
		return follows;
	}

	public void setFollows(Integer follows) {
		this.follows = follows;
	}

	public int getSill() {
		return sill == null ? 0 : sill;
	}

	public void setSill(int sill) {
		this.sill = sill;
	}

	/**
	 * Unset reads as false.
	 */
	public boolean getNotify() {
		return notify != null && notify;
	}

	public void setNotify(boolean notify) {
		this.notify = notify;
	}

	public int getPush() {
		return push == null ? 0 : push;
	}

	public void setPush(int push) {
		this.push = push;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSkey() {
		return skey;
	}

	public void setSkey(String skey) {
		this.skey = skey;
	}

	public long getLastlogin() {
		return lastlogin == null ? 0 : lastlogin;
	}

	public void setLastlogin(long lastlogin) {
		this.lastlogin = lastlogin;
	}

	public long getCtime() {
		return ctime == null ? 0 : ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getFoctime() {
		return foctime == null ? 0 : foctime;
	}

	public void setFoctime(long foctime) {
		this.foctime = foctime;
	}

	/** null until a private chat has been synced */
	public Long getChatSync() {
		return chatSync;
	}

	/**
	 * Passing null does not clear the stored column, because OrmDb.update leaves null fields out.
	 */
	public void setChatSync(Long chatSync) {
		this.chatSync = chatSync;
	}

	/** null until a group chat has been synced */
	public Long getGroupChatSync() {
		return groupChatSync;
	}

	public void setGroupChatSync(Long groupChatSync) {
		this.groupChatSync = groupChatSync;
	}

	/**
	 * Returns the raw Boolean, which may be null; unboxing it straight into a boolean would throw
	 * a NullPointerException.
	 */
	public Boolean getIsMe() {
		return isMe;
	}

	public void setIsMe(Boolean isMe) {
		this.isMe = isMe;
	}

	public List<Double> getXy() {
		return xy;
	}

	/**
	 * The list is kept as given, with no copy made.
	 */
	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
}
