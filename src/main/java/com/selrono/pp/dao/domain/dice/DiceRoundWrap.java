/*
 * Holds a list of DiceRecordWrap. setRecords keeps the caller's list itself, not a copy, so later
 * edits to that list show through getRecords.
 */
package com.selrono.pp.dao.domain.dice;

import java.io.Serializable;
import java.util.List;

public class DiceRoundWrap implements Serializable {

	private static final long serialVersionUID = 1L;

	List<DiceRecordWrap> records;

	public List<DiceRecordWrap> getRecords() {
		return records;
	}

	public void setRecords(List<DiceRecordWrap> records) {
		this.records = records;
	}
	
	
}
