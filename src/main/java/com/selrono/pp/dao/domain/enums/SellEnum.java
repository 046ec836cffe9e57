/*
 * Recharge packages for sale, each holding an id, a price, granted gold and silver, a point
 * amount, and title and description text. getSellById resolves a package from its id.
 */
package com.selrono.pp.dao.domain.enums;

public enum SellEnum {

	/**
	 * In every constant, rmb is the yuan price in the title times 100, and gold is the base plus
	 * the bonus. For example, AND_100 has rmb 10000 for 100元 and gold 10800 = 10000 + 800.
	 */
	AND_100(101,10000,10800,750000,0,"100元购买10000金币,赠送800金币+75万银币","100元购买10000金币,赠送800金币+75万银币"),
	AND_30(102,3000,3150,225000,0,"30元购买3000金币,赠送150金币+22.5万银币","30元购买3000金币,赠送150金币+22.5万银币"),
	AND_200(104,20000,22200,1500000,0,"200元购买20000金币,赠送2200金币+150万银币","200元购买20000金币,赠送2200金币+150万银币"),
	AND_500(105,50000,57500,3750000,0,"500元购买50000金币,赠送7500金币+375万银币","500元购买50000金币,赠送7500金币+375万银币"),
	AND_1000(106,100000,120000,7500000,0,"1000元购买100000金币,赠送20000金币+750万银币","1000元购买100000金币,赠送20000金币+750万银币"),
	/**
	 * The AND_S packages grant silver only, so gold is 0. For example, AND_S_100 gives 2,200,000
	 * silver, which is the 2,000,000 base plus the 200,000 bonus.
	 */
	AND_S_30(107,3000,0,600000,0,"30元购买60万银币","30元购买60万银币"),
	AND_S_100(108,10000,0,2200000,0,"100元购买200万银币,赠送20万银币","100元购买200万银币,赠送20万银币"),
	AND_S_200(109,20000,0,4500000,0,"200元购买400万银币,赠送50万银币","200元购买400万银币,赠送50万银币"),
	AND_S_1000(110,100000,0,23000000,0,"1000元购买2000万银币,赠送300万银币","1000元购买2000万银币,赠送300万银币"),

	/**
	 * In the IOS packages, gold equals rmb and silver is 75 times rmb. For example, IOS_12 gives
	 * 1200 × 75 = 90000.
	 */
	IOS_12(200,1200,1200,90000,0,"12元购买1200金币,赠送90000银币","12元购买1200金币,赠送90000银币"),
	IOS_30(201,3000,3000,225000,0,"30元购买3000金币,赠送225000银币","30元购买3000金币,赠送225000银币"),
	IOS_68(202,6800,6800,510000,0,"68元购买6800金币,赠送510000银币","68元购买6800金币,赠送510000银币"),
	IOS_98(203,9800,9800,735000,0,"98元购买9800金币,赠送735000银币","98元购买9800金币,赠送735000银币"),
	IOS_168(204,16800,16800,1260000,0,"168元购买16800金币,赠送1260000银币","168元购买16800金币,赠送1260000银币"),
	IOS_348(205,34800,34800,2610000,0,"348元购买34800金币,赠送2610000银币","348元购买34800金币,赠送2610000银币"),
	IOS_648(206,64800,64800,4860000,0,"648元购买64800金币,赠送4860000银币","648元购买64800金币,赠送4860000银币")
	;

	public int id;
	public int rmb;
	public long gold;
	public long silver;
	/**
	 * Every constant sets point to 0, and title and desc hold identical text.
	 */
	public long point;
	public String title;
	public String desc;

	SellEnum(int id, int rmb, long gold, long silver, long point, String title, String desc) {
		this.id = id;
		this.rmb = rmb;
		this.gold = gold;
		this.silver = silver;
		this.point = point;
		this.title = title;
		this.desc = desc;
	}
	
	/**
	 * Ids are not contiguous (101, 102, 104–110, 200–206). An id with no package, such as 103,
	 * returns null.
	 */
	public static SellEnum getSellById(int id) {
		for (SellEnum se : values()) {
			if(se.id == id) return se;
		}
		return null;
	}
}
