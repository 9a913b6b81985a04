/*
 * Plain data holder for one generated code: its text, an optional bitmap, a digit string, its
 * refresh period and its type, each with a getter and setter that do no checks.
 */
package com.dorsatec.tsc;

import android.graphics.Bitmap;

public class EGISTSCModel extends EGISTSCBaseModel {

    private String tscCode;
    /**
     * Compare with the DIGITAL_CODE_FRESH_CYCLE_* constants, which are in milliseconds; the setter
     * accepts any int.
     */
    private int digitalFreshCycle;
    private String digitalNumber;
    private Bitmap tscBitmap;
    /**
     * Compare with TYPE_QR_CODE, TYPE_BAR_CODE or TYPE_DIGITAL_CODE; it stays 0 until set.
     */
    private int type;

    public String getTscCode() {
        return tscCode;
    }

    public void setTscCode(String tscCode) {
        this.tscCode = tscCode;
    }

    public String getDigitalNumber() {
        return digitalNumber;
    }

    public void setDigitalNumber(String digitalNumber) {
        this.digitalNumber = digitalNumber;
    }

    public int getDigitalFreshCycle() {
        return digitalFreshCycle;
    }

    public void setDigitalFreshCycle(int digitalFreshCycle) {
        this.digitalFreshCycle = digitalFreshCycle;
    }

    public Bitmap getTscBitmap() {
        return tscBitmap;
    }

    public void setTscBitmap(Bitmap tscBitmap) {
        this.tscBitmap = tscBitmap;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
