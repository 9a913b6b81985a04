package com.mz.businesstreasure.bean;

/**
 * A row of the gesture-password table: the user, the gesture and its state.
 */
public class UserHandBean {

	private String userName;
	private String handpass;
	private int state;

	public UserHandBean() {
	}

	public UserHandBean(String userName, String handpass, int state) {
		this.userName = userName;
		this.handpass = handpass;
		this.state = state;
	}

	public String getUserName() {
		return userName;
	}

	public String getHandpass() {
		return handpass;
	}

	public int getState() {
		return state;
	}
}
