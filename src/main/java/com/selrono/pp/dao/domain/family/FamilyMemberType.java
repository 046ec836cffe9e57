/*
 * Member roles keyed by byte: 1 creator, 2 admin, 3 member, 4 applicant. Static checks decide
 * permissions from raw role bytes.
 */
package com.selrono.pp.dao.domain.family;

//1 族长  2 管理员  3 普通用户  4申请者
public enum FamilyMemberType {
	CREATOR((byte) 1, "族长"),
	ADMIN((byte) 2, "管理员"),
	MEMBER((byte) 3, "普通用户"),
	APPLICANT((byte) 4, "申请者");

	public byte type;
	public String tip;

	private FamilyMemberType(byte type, String tip) {
		this.type = type;
		this.tip = tip;
	}

	/**
	 * Returns null for a byte outside 1 to 4.
	 */
	public static FamilyMemberType getType(byte m) {
		for (FamilyMemberType type : FamilyMemberType.values()) {
			if (m == type.type) {
				return type;
			}
		}
		return null;
	}

	public static boolean canEditGroupInfo(byte v) {
		return v==CREATOR.type;
	}

	/**
	 * Only a plain member (3) passes; creators, admins and applicants get false.
	 */
	public static boolean canLogoutGroup(byte m) {
		return m==MEMBER.type;
	}

	/**
	 * The creator passes for any target byte. An admin passes only against a plain member, so
	 * canKickMember(2,3) is true and canKickMember(2,2) is false.
	 */
	public static boolean canKickMember(byte from, byte to) {
		return from==CREATOR.type || (from==ADMIN.type && to==MEMBER.type);
	}

	public static boolean canProcessApplyList(byte v) {
		return v==CREATOR.type || v==ADMIN.type;
	}
}
