/*
 * Lists 31 regions with ids 1 to 31 and their names. It offers lookup by id and, through
 * ISelector, a list of id and name pairs built from every constant in declaration order.
 */
package com.selrono.pp.dao.domain.enums;

import com.selrono.pp.dao.ISelector;
import com.selrono.pp.dao.SelectorDo;

import java.util.ArrayList;
import java.util.List;

public enum AreaEnum implements ISelector {
	BEIJING(1, "北京"), SHANGHAI(2, "上海"), TIANJIN(3, "天津"), CHONGQING(4, "重庆"), HEBEI(5, "河北"), SHANXI(6, "山西"), HENAN(
			7, "河南"), LIAONING(8, "辽宁"), JINLIN(9, "吉林"), HEILONGJIANG(10, "黑龙江"), NEIMENGGU(11, "内蒙古"), JIANGSU(12,
			"江苏"), SHANGONG(13, "山东"), ANHUI(14, "安徽"), ZHEJIANG(15, "浙江"), FUJIANG(16, "福建"), HUBEI(17, "湖北"), HUNAN(
			18, "湖南"), GUANGDONG(19, "广东"), GUANGXI(20, "广西"), JIANGXI(21, "江西"), SICHUANG(22, "四川"), HAINAN(23,
			"海南"), GUIZHOU(24, "贵州"), YUNNAN(25, "云南"), XIZANG(26, "西藏"), SHANXI_1(27, "陕西"), GANGSU(28, "甘肃"), QINGHAI(
			29, "青海"), NINGXIA(30, "宁夏"), XINJIANG(31, "新疆");
	public int id;
	public String name;

	private AreaEnum(int id, String name) {
		this.id = id;
		this.name = name;
	}

	/**
	 * Scans values() in order; any id outside 1 to 31 yields null.
	 */
	public static AreaEnum getTypeById(int id) {
		for (AreaEnum ae : AreaEnum.values()) {
			if (id == ae.id) {
				return ae;
			}
		}
		return null;
	}

	/**
	 * Builds a new list on each call, so a caller that changes it does not affect later calls.
	 * SHANXI and SHANXI_1 are separate entries with ids 6 and 27.
	 */
	@Override
	public List<SelectorDo> getSelectors() {
		List<SelectorDo> selectors = new ArrayList<SelectorDo>();
		for (AreaEnum area : AreaEnum.values()) {
			selectors.add(new SelectorDo(area.id, area.name));
		}
		return selectors;
	}

}
