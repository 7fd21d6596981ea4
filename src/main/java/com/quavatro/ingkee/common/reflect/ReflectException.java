/*
 * Unchecked exception for reflection failures; its four constructors pass a message, a cause,
 * both, or neither to RuntimeException.
 */
package com.quavatro.ingkee.common.reflect;

public class ReflectException extends RuntimeException {
	
	public static final long serialVersionUID = -6213149635297151442L;

	public ReflectException(String message) {
		super(message);
	}

	public ReflectException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReflectException() {
		super();
	}

	public ReflectException(Throwable cause) {
		super(cause);
	}
	
}
