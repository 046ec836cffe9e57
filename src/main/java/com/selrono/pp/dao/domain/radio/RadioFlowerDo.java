/*
 * Serializable content of a flower post. rid refers to a RadioDo id, and flowers gives that post's
 * new total rather than an amount to add.
 */
package com.selrono.pp.dao.domain.radio;

import java.io.Serializable;

/**
 * Content of a flower radio post: radio rid now has flowers flowers.
 */
public class RadioFlowerDo implements Serializable {

	private static final long serialVersionUID = 1L;

	int rid;
	int flowers;

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public int getFlowers() {
		return flowers;
	}

	public void setFlowers(int flowers) {
		this.flowers = flowers;
	}
}
