/*
 * Checked exception for failed code generation. Its constructors pass a message, a cause or both
 * to Exception.
 */
package com.dorsatec.sdk.security.pgsbar.exception;

public class GenerateCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public GenerateCodeException(String message) {
		super(message);
	}

	public GenerateCodeException(String message, Throwable cause) {
		super(message, cause);
	}
	
	public GenerateCodeException(Throwable cause){
		super(cause);
	}
	
}
