/*
 * Unchecked exception type that adds no members of its own.
 */
package com.selrono.pp.dao.orm.exception;

public class AfinalException extends RuntimeException {

	private static final long serialVersionUID = 1L;
	
}
