/*
 * Serializable type with no fields, so it carries no data of its own.
 */
package com.selrono.pp.dao.domain.family;

import java.io.Serializable;

/**
 * A request to join a family, carried by FamilyUserWrap.applier; the app reads none of its fields.
 */
public class FamilyApplyDo implements Serializable {

	private static final long serialVersionUID = 1L;
}
