package com.dorsatec.sdk.security.base;

/**
 * 回调消息, status: 0 成功, 101 设备标识/初始化失败, 201 算法文件失败
 */
public class EGISMessage {
	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
