/*
 * Serializable row describing one level number with two long ranges, emin to emax and cmin to
 * cmax. Nothing here checks that each minimum is below its maximum.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

public class LevelDo implements Serializable {
	private static final long serialVersionUID = 1L;
	int lv;
	long emin;
	long emax;
	long cmin;
	long cmax;

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public long getEmin() {
		return emin;
	}

	public void setEmin(long emin) {
		this.emin = emin;
	}

	public long getEmax() {
		return emax;
	}

	public void setEmax(long emax) {
		this.emax = emax;
	}

	public long getCmin() {
		return cmin;
	}

	public void setCmin(long cmin) {
		this.cmin = cmin;
	}

	public long getCmax() {
		return cmax;
	}

	public void setCmax(long cmax) {
		this.cmax = cmax;
	}

}
