/*
 * Serializable aggregate that groups five lists and one card object so they travel together; it
 * only stores references and builds nothing itself.
 */
package com.selrono.pp.dao.domain;

import com.selrono.pp.dao.domain.card.CardWrap;
import com.selrono.pp.dao.domain.radio.RadioWrap;
import com.selrono.pp.dao.domain.user.UserWrap;

import java.io.Serializable;
import java.util.List;

public class MainInfoWrap implements Serializable {
	private static final long serialVersionUID = 1L;
	List<UserWrap> users;
	/**
	 * games and radios share the element type RadioWrap, so only the field each list is set on
	 * tells them apart.
	 */
	List<RadioWrap> games;
	List<RadioWrap> radios;
	List<RankWrap> ranks;
	/**
	 * card is a single object rather than a list, unlike every other field here.
	 */
	CardWrap card;
	List<ProductWrap> products;

	public CardWrap getCard() {
		return card;
	}

	public void setCard(CardWrap card) {
		this.card = card;
	}

	public List<UserWrap> getUsers() {
		return users;
	}

	public void setUsers(List<UserWrap> users) {
		this.users = users;
	}

	public List<RadioWrap> getGames() {
		return games;
	}

	public void setGames(List<RadioWrap> games) {
		this.games = games;
	}

	public List<RadioWrap> getRadios() {
		return radios;
	}

	public void setRadios(List<RadioWrap> radios) {
		this.radios = radios;
	}

	public List<RankWrap> getRanks() {
		return ranks;
	}

	public void setRanks(List<RankWrap> ranks) {
		this.ranks = ranks;
	}

	public List<ProductWrap> getProducts() {
		return products;
	}

	public void setProducts(List<ProductWrap> products) {
		this.products = products;
	}

}
