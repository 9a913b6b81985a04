/*
 * Shared constants: dynamic-code refresh periods in milliseconds (30 s, 60 s, 2 min) and code type
 * ids 1 to 3.
 */
package com.dorsatec.tsc;

class EGISTSCBaseModel {

    //动态码刷新周期
    public static final int DIGITAL_CODE_FRESH_CYCLE_FAST = 30 * 1000;
    public static final int DIGITAL_CODE_FRESH_CYCLE_MEDIUM = 60 * 1000;
    public static final int DIGITAL_CODE_FRESH_CYCLE_LOW = 2 * 60 * 1000;

    public static final int TYPE_QR_CODE = 1;
    public static final int TYPE_BAR_CODE = 2;
    public static final int TYPE_DIGITAL_CODE = 3;
}
