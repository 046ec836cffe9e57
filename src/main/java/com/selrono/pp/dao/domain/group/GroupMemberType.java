/*
 * Member roles stored as byte codes 1 to 4 with display tips, plus static checks that take raw
 * codes: only the creator may edit group info, only a plain member may leave, and the creator or
 * an admin may process applications.
 */
package com.selrono.pp.dao.domain.group;

public enum GroupMemberType {
	CREATOR((byte)1, "创建者"),
	ADMIN((byte)2, "管理员"),
	MEMBER((byte)3, "普通用户"),
	APPLICANT((byte)4, "申请者");
	
	public byte type;
	public String tip;
	
	GroupMemberType(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}
	
	public static GroupMemberType getType(byte key) {
		for (GroupMemberType type : GroupMemberType.values()) {
			if(type.type == key) {
				return type;
			}
		}
		return null;
	}
	
	public static boolean canEditGroupInfo(byte key) {
		return key == CREATOR.type;
	}
	
	public static boolean canLogoutGroup(byte key){
		return key == MEMBER.type;
	}
	
	/**
	 * The creator may kick anyone, and an admin may kick only a plain member; for example,
	 * canKickMember(2, 3) is true and canKickMember(2, 2) is false.
	 */
	public static boolean canKickMember(byte fkey, byte tkey) {
		return (fkey == CREATOR.type) || (fkey == ADMIN.type && tkey == MEMBER.type);
	}
	
	public static boolean canProcessApplyList(byte key) {
		return (key == CREATOR.type || key == ADMIN.type);
	}
}
