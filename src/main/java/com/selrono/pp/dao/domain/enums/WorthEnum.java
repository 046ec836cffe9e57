/*
 * Fixed amounts whose id equals the yuan value, from 10 to 500. getTypeById returns null and valid
 * returns false for any id not listed, such as 40 or 0.
 */
package com.selrono.pp.dao.domain.enums;

public enum WorthEnum {
	YUAN10(10,"10元"),
	YUAN20(20,"20元"),
	YUAN30(30,"30元"),
	YUAN50(50,"50元"),
	YUAN100(100,"100元"),
	YUAN200(200,"200元"),
	YUAN300(300,"300元"),
	YUAN500(500,"500元"),
	;
	public int id;
	public String name;
	
	private WorthEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public static WorthEnum getTypeById(int id) {
		for (WorthEnum type : WorthEnum.values()) {
			if (id == type.id) {
				return type;
			}
		}
		return null;
	}

	public static boolean valid(int id) {
		boolean result = false;
		for (WorthEnum type : WorthEnum.values()) {
			if (id == type.id) {
				result = true;
				break;
			}
		}
		return result;
	}

}
