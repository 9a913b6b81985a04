/*
 * Single-method callback for passing a click event to custom code.
 */
package com.quavelin.businesstreasure.custominterface;

public interface CustomCallBack {

	public void myOnClick();
	
}
