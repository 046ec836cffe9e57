/*
 * Declares no fields, so it serializes with no state of its own.
 */
package com.selrono.pp.dao.domain;

import java.io.Serializable;

/**
 * 排行 entry of the main info.
 */
public class RankWrap implements Serializable {
	private static final long serialVersionUID = 1L;

}
