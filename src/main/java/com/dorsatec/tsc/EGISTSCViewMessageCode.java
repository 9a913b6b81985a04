package com.dorsatec.tsc;

import com.dorsatec.sdk.security.base.EGISMessageCode;

/**
 * Loading a so library failed
 * 
 */
public class EGISTSCViewMessageCode extends EGISMessageCode
{
    /**
     * Status for a failure to load the native library.
     */
    public static final int ERROR_SO_FAILED = 201;
}
