/*
 * Base for fragments that build their view through a fixed sequence of subclass hooks.
 * onCreateView sets the shared context and HTTP helper, inflates the layout from loadLayout, then
 * calls findView, regListener, loadData and requestServer in that order before returning the view.
 */
package com.mz.businesstreasure.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;

public abstract class BaseFragment extends Fragment {
	protected abstract int loadLayout();

	protected abstract void findView(View view);

	protected abstract void regListener();

	protected abstract void loadData();

	public abstract void requestServer();

	protected Context mContext;
	protected AbHttpUtil mAbHttpUtil;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Set here, so showToast can only be used once onCreateView has run.
		mContext = getActivity();
		mAbHttpUtil = AbHttpUtil.getInstance(mContext);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(loadLayout(), container, false);
		findView(view);
		regListener();
		loadData();
		// Later hooks can use the views located in findView, since it always runs first.
		requestServer();
		return view;
	}

	/** 显示TOAST */
	public void showToast(String str) {
		// Concatenating with an empty string turns a null argument into the text "null" instead of
		// failing.
		Toast.makeText(mContext, "" + str, Toast.LENGTH_SHORT).show();
	}

	/** 显示TOAST */
	public void showToast(int resourse) {
		Toast.makeText(mContext, resourse, Toast.LENGTH_SHORT).show();
	}
}
