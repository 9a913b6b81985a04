/*
 * Holds the app's custom push-message permission name as a constant.
 */
package com.mz.businesstreasure;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.mz.businesstreasure.permission.JPUSH_MESSAGE";
    }
}
