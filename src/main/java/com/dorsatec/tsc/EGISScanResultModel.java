/*
 * Mutable bean holding four strings of a scan check result, type, subtype, security level and
 * result, each with a plain getter and setter and no validation.
 */
package com.dorsatec.tsc;

/**
 * 扫码校验结果.
 */
public class EGISScanResultModel {

    /**
     * All four fields stay null until their setters are called.
     */
    private String type;
    private String subtype;
    private String securitylevel;
    private String result;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getSecuritylevel() {
        return securitylevel;
    }

    public void setSecuritylevel(String securitylevel) {
        this.securitylevel = securitylevel;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
