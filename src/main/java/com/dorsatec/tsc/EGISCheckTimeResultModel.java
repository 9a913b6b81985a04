/*
 * Mutable holder for a single integer status of a time check.
 */
package com.dorsatec.tsc;

/**
 * 对时结果.
 */
public class EGISCheckTimeResultModel {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
