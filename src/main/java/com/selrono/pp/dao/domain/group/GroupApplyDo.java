/*
 * Serializable type with no fields of its own, so only its version id takes part in Java
 * serialization.
 */
package com.selrono.pp.dao.domain.group;

import java.io.Serializable;

/**
 * A request to join a group, carried by GroupUserWrap.applier; the app reads none of its fields.
 */
public class GroupApplyDo implements Serializable {

	private static final long serialVersionUID = 1L;
}
