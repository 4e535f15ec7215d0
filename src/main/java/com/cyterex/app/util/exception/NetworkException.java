/*
 * Unchecked exception with no message or cause; callers need not declare it.
 */
package com.cyterex.app.util.exception;

public class NetworkException extends RuntimeException {

	private static final long serialVersionUID = -8517874144076920437L;

	public NetworkException() {
		super();
	}

}
