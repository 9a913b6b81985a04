package com.dorsatec.sdk.security.base;

/**
 * 消息状态码的基类, 各SDK在子类中定义自己的状态码
 */
public class EGISMessageCode {
}
