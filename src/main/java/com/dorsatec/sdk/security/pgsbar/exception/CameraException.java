/*
 * Checked exception for camera failures, built from either a message or a wrapped cause.
 */
package com.dorsatec.sdk.security.pgsbar.exception;

public class CameraException extends Exception {
	private static final long serialVersionUID = 1L;

	public CameraException(String message) {
		super(message);
	}

	public CameraException(Throwable cause) {
		super(cause);
	}
}
