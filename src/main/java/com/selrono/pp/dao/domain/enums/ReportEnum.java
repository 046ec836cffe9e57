/*
 * Report reasons keyed by byte code, with lookup and validity check.
 */
package com.selrono.pp.dao.domain.enums;

/**
 * 功能描述: 举报枚举
 *
 */
public enum ReportEnum {
	SEX((byte)1,"涉黄"),
	ABUSE((byte)2,"恶意辱骂"),
	CHEAT((byte)3,"欺诈"),
	SPAM((byte)4,"发布广告"),
	/**
	 * OTHER uses code 0 even though it is declared last. Lookups compare codes, not ordinals, so
	 * declaration order does not matter.
	 */
	OTHER((byte)0,"发布违规信息");

	public byte type;
	public String tip;

	ReportEnum(byte type, String tip){
		this.type = type;
		this.tip=tip;
	}
	/**
	 * Valid codes are 0–4. Anything else returns null.
	 */
	public static  ReportEnum getType(byte key){
		for(ReportEnum type:ReportEnum.values())
			if(key==type.type) return type;
		return null;
	}
	public static boolean valid(byte key){
		for(ReportEnum type:ReportEnum.values())
			if(key==type.type) return true;
		return false;
	}
}
