/*
 * Serializable row for a follow or fan list, joining a user with its relation link, a visit record
 * and a boolean marker; all four are plain fields with unchecked getters and setters.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.user.RelationLinkDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;

/**
 * 我的关注、我的粉丝
 */
public class RelationUserWrap implements Serializable{
	private static final long serialVersionUID = 1L;

	RelationLinkDo relation;//呼吸灯
	UserDo user;
	/**
	 * Defaults to false until setHasin is called.
	 */
	boolean hasin;//我的关注、和我的粉丝的标识
	LookMeDo look;//访问记录
	

	public UserDo getUser() {
		return user;
	}

	public void setUser(UserDo user) {
		this.user = user;
	}

	public RelationLinkDo getRelation() {
		return relation;
	}

	public void setRelation(RelationLinkDo relation) {
		this.relation = relation;
	}

	public LookMeDo getLook() {
		return look;
	}

	public void setLook(LookMeDo look) {
		this.look = look;
	}

	public boolean isHasin() {
		return hasin;
	}

	public void setHasin(boolean hasin) {
		this.hasin = hasin;
	}



	
	
	
	
}
