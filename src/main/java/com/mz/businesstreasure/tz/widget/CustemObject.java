/*
 * Wraps one string, which toString returns, so any widget that shows toString() displays data; an
 * empty string by default.
 */
package com.mz.businesstreasure.tz.widget;

/**
 * 
 * 对象类
 */
public class CustemObject {
    public String data = "";

    @Override
    public String toString() {
        return data;
    }
}
