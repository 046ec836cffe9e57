/*
 * Pairs one product record with an int renum and two int point values, opoint and npoint. The
 * class adds no logic or checks.
 */
package com.selrono.pp.dao.domain;

public class ProductWrap {
	ProductDo product;
	int renum;

	int opoint;
	int npoint;

	public ProductDo getProduct() {
		return product;
	}

	public void setProduct(ProductDo product) {
		this.product = product;
	}

	public int getRenum() {
		return renum;
	}

	public void setRenum(int renum) {
		this.renum = renum;
	}

	public int getOpoint() {
		return opoint;
	}

	public void setOpoint(int opoint) {
		this.opoint = opoint;
	}

	public int getNpoint() {
		return npoint;
	}

	public void setNpoint(int npoint) {
		this.npoint = npoint;
	}

}
