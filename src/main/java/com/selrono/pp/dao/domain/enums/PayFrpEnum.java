/*
 * Gateway types, each carrying a numeric id, a gateway code string and a display name.
 * getFrpEnumById finds a constant by id with a linear scan over values(). getSelectors builds the
 * option list that ISelector callers show, leaving out DEFAULT.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关类型
 *
 */
public enum PayFrpEnum implements ISelector {
	DEFAULT(0,"ERRO","错误"),
	SZX(	1,	"SZX"	,"神州行"	),
	UNICOM(	2,	"UNICOM"	,"联通卡"	),
	TELECOM	(3,	"TELECOM"	,"电信卡"	),
	SNDACARD(4,	"SNDACARD"	,"盛大卡"	),
	ZHENGTU	(5,	"ZHENGTU"	,"征途卡"	),
	QQCARD	(6,	"QQCARD"	,"Q币卡"	),
	JIUYOU	(7,	"JIUYOU"	,"久游卡"	),
	NETEASE	(8,	"NETEASE"	,"网易卡"	),
	WANMEI	(9,	"WANMEI"	,"完美卡"	),
	SOHU(	10,	"SOHU"	,"搜狐卡"	),
	YPCARD	(11,	"YPCARD",	"易宝e卡通"),
	JUNNET	(12,	"JUNNET",	"骏网一卡通"),
	ZONGYOU	(13,	"ZONGYOU",	"纵游一卡通"),
	TIANXIA	(14,	"TIANXIA",	"天下一卡通"),
	TIANHONG(15,	"TIANHONG",	"天宏一卡通")

	;
	public Integer id;
	public String frpid;
	public String name;

	PayFrpEnum(Integer id,String frpid,String name){
		this.id = id;
		this.frpid=frpid;
		this.name=name;
	}

	public static PayFrpEnum getFrpEnumById(Integer id){
		for(PayFrpEnum pfe:values()){
			// If no constant matches, including when id is null, the loop ends and null is
			// returned. For example, 99 gives null.
			if(pfe.id==id) return pfe;
		}
		return null;
	}

	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<>();
		for (PayFrpEnum frpEnum : values()) {
			// DEFAULT is skipped, so the list holds the fifteen gateways SZX through TIANHONG in
			// declaration order, ids 1 to 15.
			if (frpEnum != DEFAULT) {
				selectors.add(new SelectorDo(frpEnum.id, frpEnum.name));
			}
		}
		return selectors;
	}
}
