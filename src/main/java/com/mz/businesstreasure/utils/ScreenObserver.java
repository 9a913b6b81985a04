/*
 * Forwards the system's screen-on, screen-off and unlock broadcasts to one listener through a
 * receiver registered on the given context. observerScreenStateUpdate stores the listener and
 * registers the receiver; stopScreenStateUpdate clears the listener and unregisters. The listener
 * field doubles as the sign that the receiver is registered.
 */
package com.mz.businesstreasure.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听屏幕打开、关闭与解锁
 */
public class ScreenObserver {

	private Context mContext;
	private observerScreenStateUpdateListener mListener;
	/**
	 * One receiver object is used for both registering and unregistering, because
	 * unregisterReceiver needs the same instance that was registered.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				mListener.onScreenOn();
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				mListener.onScreenOff();
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				mListener.onUserPresent();
			}
		}
	};

	public ScreenObserver(Context context) {
		mContext = context;
	}

	/**
	 * Starts passing the screen broadcasts to the listener, until stopScreenStateUpdate.
	 */
	public void observerScreenStateUpdate(observerScreenStateUpdateListener listener) {
		mListener = listener;
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		mContext.registerReceiver(mReceiver, filter);
	}

	public void stopScreenStateUpdate() {
		// A null listener means nothing is registered, so a second stop call does nothing instead
		// of unregistering twice.
		if (mListener != null) {
			mListener = null;
			mContext.unregisterReceiver(mReceiver);
		}
	}

	public interface observerScreenStateUpdateListener {
		void onScreenOn();

		void onScreenOff();

		void onUserPresent();
	}
}
