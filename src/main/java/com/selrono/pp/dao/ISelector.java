/*
 * Declares a single method for supplying a list of SelectorDo entries.
 */
package com.selrono.pp.dao;

import java.util.List;

public interface ISelector {
	
	public List<SelectorDo> getSelectors();
	
}
