package com.dorsatec.sdk.security.pgsbar.exception;

public class GenerateCodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public GenerateCodeException(String paramString) {
		super(paramString);
	}

	public GenerateCodeException(String paramString, Throwable paramThrowable) {
		super(paramString, paramThrowable);
	}
	
	public GenerateCodeException(Throwable paramThrowable){
		super(paramThrowable);
	}
	
}
