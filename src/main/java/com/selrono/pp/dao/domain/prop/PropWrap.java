/*
 * Groups a prop with the data shown alongside it: its meal list and first meal, a GifuserDo, a
 * user, stock, a VIP record and a used flag, as one serializable bean. Each field is set
 * independently through its setter and stays null, or false for use, until set.
 */
package com.selrono.pp.dao.domain.prop;

import com.selrono.pp.dao.domain.gift.GifuserDo;
import com.selrono.pp.dao.domain.user.UserDo;

import java.io.Serializable;
import java.util.List;

public class PropWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	
	PropDo prop;
	List<MealDo> meals;
	
	GifuserDo gifuser;
	UserDo user;
	StockDo stock;
	VipDo vip; // 我的VIP
	
	boolean use;	// 是否使用过
	/**
	 * Held apart from meals; setFirstMeal does not check that the given meal is an element of that
	 * list, so a caller that changes one must keep the other consistent.
	 */
	MealDo firstMeal;
	
	public boolean isUse() {
		return use;
	}
	public void setUse(boolean use) {
		this.use = use;
	}
	public PropDo getProp() {
		return prop;
	}
	public void setProp(PropDo prop) {
		this.prop = prop;
	}
	public List<MealDo> getMeals() {
		return meals;
	}
	public void setMeals(List<MealDo> meals) {
		this.meals = meals;
	}
	public GifuserDo getGifuser() {
		return gifuser;
	}
	public void setGifuser(GifuserDo gifuser) {
		this.gifuser = gifuser;
	}
	public UserDo getUser() {
		return user;
	}
	public void setUser(UserDo user) {
		this.user = user;
	}
	public StockDo getStock() {
		return stock;
	}
	public void setStock(StockDo stock) {
		this.stock = stock;
	}
	public VipDo getVip() {
		return vip;
	}
	public void setVip(VipDo vip) {
		this.vip = vip;
	}
	public MealDo getFirstMeal() {
		return firstMeal;
	}
	public void setFirstMeal(MealDo firstMeal) {
		this.firstMeal = firstMeal;
	}
}
