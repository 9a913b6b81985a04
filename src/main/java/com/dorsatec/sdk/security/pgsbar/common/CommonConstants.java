package com.dorsatec.sdk.security.pgsbar.common;

/**
 * 条码模块公共常量.
 */
public interface CommonConstants {
}
