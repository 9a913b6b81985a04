/*
 * Static helpers: one formats the current time plus an offset as a string of whole seconds, and
 * the other throws when no device id is available.
 */
package com.dorsatec.tsc.util;

import com.dorsatec.sdk.security.base.EGISDevice;

import java.util.Date;

public class CommonUtil {

    public static String getCurrentTimeStr(long differTime) {
        Date now = new Date();
        long differ = now.getTime() + differTime;
        String epoch = "" + differ;
        // Drops the last three digits, which truncates milliseconds to seconds: 1700000000123
        // becomes "1700000000".
        return epoch.substring(0, epoch.length() - 3);
    }

    public static void isInitialized() {
        EGISDevice egisDevice = new EGISDevice();
        String deviceId = egisDevice.requestDeviceId();
        // A null or empty id counts as not initialized.
        if (deviceId == null || "".equals(deviceId)) {
            throw new RuntimeException("please initialize dynamic code sdk first");
        }
    }
}
