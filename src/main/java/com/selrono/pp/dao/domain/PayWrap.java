/*
 * Mutable holder of three payment-related lists of ActCoinDo, CoinDivDo and SellPriceDo records.
 * It is not Serializable and stores each list reference as given.
 */
package com.selrono.pp.dao.domain;

import java.util.List;

public class PayWrap {
	List<ActCoinDo> acs;
	List<CoinDivDo> divs;
	List<SellPriceDo> sells;
	

	public List<SellPriceDo> getSells() {
		return sells;
	}

	public void setSells(List<SellPriceDo> sells) {
		this.sells = sells;
	}

	public List<ActCoinDo> getAcs() {
		return acs;
	}

	public void setAcs(List<ActCoinDo> acs) {
		this.acs = acs;
	}

	public List<CoinDivDo> getDivs() {
		return divs;
	}

	public void setDivs(List<CoinDivDo> divs) {
		this.divs = divs;
	}

}
