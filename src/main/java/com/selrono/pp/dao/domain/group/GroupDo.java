/*
 * Maps one groupinfo record to an object whose fields hold the group's number, names, owner uid,
 * counters, last chat time, hidden flag, creation time and coordinates. Every field is a wrapper
 * type or a reference, so an unset value reads as null rather than zero or false. _id carries the
 * Id annotation and is a separate field from the numeric id. clone builds a new object field by
 * field through the setters.
 */
package com.selrono.pp.dao.domain.group;

import com.selrono.pp.dao.orm.annotation.Id;
import com.selrono.pp.dao.orm.annotation.Table;
import com.selrono.pp.dao.orm.annotation.Transient;

import java.io.Serializable;
import java.util.List;

@Table("groupinfo")
public class GroupDo implements Serializable{
	@Transient
	private static final long serialVersionUID = 1L;
	
	/**
	 * clone copies id but never copies _id, so a cloned group always starts with a null _id.
	 */
	@Id
	Long _id;
	Integer id;
	String gnick;
	String introduce;
	Integer uid;
	String gface;
	Integer num;
	Integer persons;
	/**聊天数 */
	Integer chats;
	/**最新聊天时间*/
	Long chattime;
	/**是否隐藏*/
	Boolean ishid;
	/**创建时间*/
	Long ctime;
	/**经纬度*/
	List<Double> xy;
	
	public Long get_id() {
		return _id;
	}
	public void set_id(Long _id) {
		this._id = _id;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getGnick() {
		return gnick;
	}
	public void setGnick(String gnick) {
		this.gnick = gnick;
	}
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getGface() {
		return gface;
	}
	public void setGface(String gface) {
		this.gface = gface;
	}
	public Integer getNum() {
		return num;
	}
	public void setNum(Integer num) {
		this.num = num;
	}
	public Integer getPersons() {
		return persons;
	}
	public void setPersons(Integer persons) {
		this.persons = persons;
	}
	public Integer getChats() {
		return chats;
	}
	public void setChats(Integer chats) {
		this.chats = chats;
	}
	public Long getChattime() {
		return chattime;
	}
	public void setChattime(Long chattime) {
		this.chattime = chattime;
	}
	
	public Boolean getIshid() {
		return ishid;
	}
	public void setIshid(Boolean ishid) {
		this.ishid = ishid;
	}
	
	public Long getCtime() {
		return ctime;
	}
	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}
	public List<Double> getXy() {
		return xy;
	}
	public void setXy(List<Double> xy) {
		this.xy = xy;
	}
	@Override
	public GroupDo clone() {
		// The copy shares the same xy list object with this group, so adding to or changing that
		// list through either group shows in both. The Strings and wrapper values it shares cannot
		// be changed in place.
		GroupDo group = new GroupDo();
		group.setChats(chats);
		group.setChattime(chattime);
		group.setCtime(ctime);
		group.setGface(gface);
		group.setGnick(gnick);
		group.setId(id);
		group.setIntroduce(introduce);
		group.setIshid(ishid);
		group.setNum(num);
		group.setPersons(persons);
		group.setUid(uid);
		group.setXy(xy);
		return group;
	}
	
	
}
