/*
 * Holds the settings for one NTP server query: host name, UDP port, and whether the request
 * carries the authentication digest. Host and port are read once per instance from the ntp.host
 * and ntp.port system properties, with built-in defaults. Auth starts off false.
 */
package com.dorsatec.tsc.ntp;

/**
 * 时间同步             配置类
 *
 */
public class EGISTSCNtpConfigModel {

    private String EGISTSCTimeSynchronizeHostURL=System.getProperty("ntp.host", "time.apple.com");
    /**
     * Integer.getInteger falls back to 123 when ntp.port is unset or is not a valid integer.
     */
    private int EGISTSCTimeSynchronizeHostPort=Integer.getInteger("ntp.port", 123);
    private boolean EGISTSCTimeSynchronizeIsAuth=false;

    public String getEGISTSCTimeSynchronizeHostURL() {
        return EGISTSCTimeSynchronizeHostURL;
    }

    public void setEGISTSCTimeSynchronizeHostURL(String eGISTSCTimeSynchronizeHostURL) {
        EGISTSCTimeSynchronizeHostURL = eGISTSCTimeSynchronizeHostURL;
    }

    public int getEGISTSCTimeSynchronizeHostPort() {
        return EGISTSCTimeSynchronizeHostPort;
    }

    public void setEGISTSCTimeSynchronizeHostPort(int eGISTSCTimeSynchronizeHostPort) {
        EGISTSCTimeSynchronizeHostPort = eGISTSCTimeSynchronizeHostPort;
    }

    public boolean isEGISTSCTimeSynchronizeIsAuth() {
        return EGISTSCTimeSynchronizeIsAuth;
    }

    public void setEGISTSCTimeSynchronizeIsAuth(boolean eGISTSCTimeSynchronizeIsAuth) {
        EGISTSCTimeSynchronizeIsAuth = eGISTSCTimeSynchronizeIsAuth;
    }
}
