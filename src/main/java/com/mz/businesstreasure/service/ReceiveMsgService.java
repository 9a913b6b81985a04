/*
 * Lets a bound component hear about connectivity changes. The receiver, registered in onCreate and
 * removed in onDestroy, asks ConnectivityManager for the active network on each broadcast and
 * passes the result to the one registered GetConnectState. A client binds, casts the IBinder to
 * MyBinder, calls getService and then setOnGetConnectState.
 */
package com.mz.businesstreasure.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

/**
 * 网络状态监听服务：网络连接变化时通过 GetConnectState 回调告诉绑定方是否已连网。
 */
public class ReceiveMsgService extends Service {

	private GetConnectState onGetConnectState;
	private MyBinder binder = new MyBinder();

	public interface GetConnectState {
		void GetState(boolean isConnected);
	}

	public class MyBinder extends Binder {
		public ReceiveMsgService getService() {
			return ReceiveMsgService.this;
		}
	}

	private BroadcastReceiver connectReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (onGetConnectState != null) {
				onGetConnectState.GetState(isConnected());
			}
		}
	};

	/**
	 * Holds a single listener: a new call replaces the old one, and passing null stops the
	 * callbacks.
	 */
	public void setOnGetConnectState(GetConnectState onGetConnectState) {
		this.onGetConnectState = onGetConnectState;
	}

	/** 当前是否有可用网络 */
	private boolean isConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null info, which counts as not connected.
		return info != null && info.isConnected();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		registerReceiver(connectReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(connectReceiver);
		super.onDestroy();
	}
}
