/*
 * Receives the outcome of an SDK call, with the status in the message.
 */
package com.dorsatec.sdk.security.base;

/**
 * SDK接口的结果回调
 */
public interface EGISActionCallback {
	void actionSucceed(EGISMessage pgsMessage);

	void actionFailed(EGISMessage pgsMessage);
}
