package com.dorsatec.sdk.security.pgsbar.gen.comm.reedsolomon;

/**
 * Thrown when an exception occurs during Reed-Solomon decoding, such as when
 * there are too many errors to correct.
 * 
 */
public final class ReedSolomonException extends Exception {
  private static final long serialVersionUID = 1L;
  
  public ReedSolomonException(String message) {
    super(message);
  }
  
}
