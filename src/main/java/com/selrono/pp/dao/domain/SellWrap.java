/*
 * Serializable bundle of pricing and configuration lists handed out together: sell ratios, call,
 * task and gift prices, red packet and bet scopes, and sign-in, VIP colour, level icon and toast
 * entries. Only div and rlv carry defaults; every other reference field is null and ctime is 0
 * until set.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.gift.GiftDo;
import com.selrono.pp.dao.domain.gift.GiftValue;

import java.io.Serializable;
import java.util.List;

/**
 * 销售价格
 */
public class SellWrap implements Serializable{
	private static final long serialVersionUID = 1L;
	
	BetScope bet;
	
	List<SellPriceDo> sells;//银钻比例 & 限制金额
	List<RadioPriceDo> radios;//连麦价格
	List<TaskPriceDo> tasks;//任务价格
	List<GiftDo> gifts;//礼物价格
	RedScope redbag;
	GiftValue gfvalue;//礼物价格
	
	/**
	 * Only setCtime assigns ctime; nothing in this class reads a clock.
	 */
	long ctime;
	/**
	 * The default of 10 applies only to objects built with new; Java deserialization skips field
	 * initializers of a Serializable class, so a stream lacking div yields 0 rather than 10.
	 */
	int div = 10;//亲密度换等级 比例
	List<SignDo> signs;
	List<ColorVip> colors;
	UnPayDo unPay;
	List<LevelDo> levels;//等级图标
	RadioLimitDo rlimit;
	List<ToastDo> tos;//允许设置的金额
	/**
	 * The same rule as div applies: 3 on construction, but 0 when a serialized stream carries no
	 * rlv value.
	 */
	int rlv = 3;//女缘设置金额需要等级
	
	public int getRlv() {
		return rlv;
	}

	public void setRlv(int rlv) {
		this.rlv = rlv;
	}

	public List<ToastDo> getTos() {
		return tos;
	}

	public void setTos(List<ToastDo> tos) {
		this.tos = tos;
	}

	public RadioLimitDo getRlimit() {
		return rlimit;
	}

	public void setRlimit(RadioLimitDo rlimit) {
		this.rlimit = rlimit;
	}

	public List<LevelDo> getLevels() {
		return levels;
	}

	public void setLevels(List<LevelDo> levels) {
		this.levels = levels;
	}


	public BetScope getBet() {
		return bet;
	}

	public void setBet(BetScope bet) {
		this.bet = bet;
	}


	public List<GiftDo> getGifts() {
		return gifts;
	}

	public void setGifts(List<GiftDo> gifts) {
		this.gifts = gifts;
	}

	public List<SignDo> getSigns() {
		return signs;
	}

	public void setSigns(List<SignDo> signs) {
		this.signs = signs;
	}

	public List<ColorVip> getColors() {
		return colors;
	}

	public void setColors(List<ColorVip> colors) {
		this.colors = colors;
	}

	public UnPayDo getUnPay() {
		return unPay;
	}

	public void setUnPay(UnPayDo unPay) {
		this.unPay = unPay;
	}

	public int getDiv() {
		return div;
	}

	public void setDiv(int div) {
		this.div = div;
	}

	public GiftValue getGfvalue() {
		return gfvalue;
	}

	public void setGfvalue(GiftValue gfvalue) {
		this.gfvalue = gfvalue;
	}

	public RedScope getRedbag() {
		return redbag;
	}

	public void setRedbag(RedScope redbag) {
		this.redbag = redbag;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public List<SellPriceDo> getSells() {
		return sells;
	}

	public void setSells(List<SellPriceDo> sells) {
		this.sells = sells;
	}

	public List<RadioPriceDo> getRadios() {
		return radios;
	}

	public void setRadios(List<RadioPriceDo> radios) {
		this.radios = radios;
	}

	public List<TaskPriceDo> getTasks() {
		return tasks;
	}

	public void setTasks(List<TaskPriceDo> tasks) {
		this.tasks = tasks;
	}
	
	
}
