/*
 * Runs a version check: checkUpdate signs and posts the local versionCode, VersionResponseListener
 * parses the reply through MsgBean.fromGson, and the outcome is an update dialog, a toast, or
 * nothing. The stored Context shows the dialogs, so it has to be one that can host an AlertDialog,
 * such as an Activity.
 */
package com.mz.businesstreasure.more;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;

import java.util.HashMap;

/**
 * 版本更新：向 VERSIONUPDATE 发送本机版本号 data.versionCode，
 * 服务器返回最新版本 data{versionCode, versionName, downloadUrl, content}；
 * 比本机新时弹框提示下载(交给浏览器打开下载地址)，否则提示已是最新版本。
 */
public class UpdateManager {

	private Context mContext;

	public UpdateManager(Context context) {
		mContext = context;
	}

	/** 检查更新 */
	public void checkUpdate() {
		HashMap<String, String> map = new HashMap<String, String>();
		// The same key and value go into the signed map and into the request params, so the sign
		// matches what is sent.
		map.put("data.versionCode", getVersionCode() + "");
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("data.versionCode", getVersionCode() + "");
		params.put("sign", sign);
		AbHttpUtil.getInstance(mContext).post(HttpUrls.VERSIONUPDATE, HttpCodes.VERSIONUPDATECODE, params,
				new VersionResponseListener());
	}

	/** 本机版本号 */
	private int getVersionCode() {
		try {
			// Falls back to 0 when the package is not found, so any server version above 0 is then
			// offered as an update.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/** 弹框提示新版本 */
	private void showUpdateDialog(final VersionBean.Version version) {
		String message = mContext.getString(R.string.update_found, version.versionName);
		if (version.content != null) {
			message += "\n" + version.content;
		}
		new AlertDialog.Builder(mContext).setMessage(message)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Hands downloadUrl to whichever app handles ACTION_VIEW; the download
						// itself happens outside this class.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.downloadUrl)));
					}
				}).setNegativeButton(R.string.update_later, null).show();
	}

	class VersionResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.d("tag", "版本更新----content---" + content);
			try {
				VersionBean bean = (VersionBean) MsgBean.fromGson(content, VersionBean.class);
				// Code "0" means the check succeeded; a missing msg or code throws here, and the
				// catch turns that into the service_error toast.
				if (bean != null && bean.getMsg().getCode().equals("0")) {
					// Offers the update only for a strictly higher server versionCode: with local
					// 12, a reply of 13 shows the dialog, while 12 or a missing data gives the
					// up-to-date toast.
					if (bean.data != null && bean.data.versionCode > getVersionCode()) {
						showUpdateDialog(bean.data);
					} else {
						Toast.makeText(mContext, R.string.update_latest, Toast.LENGTH_SHORT).show();
					}
				} else if (bean != null) {
					// Non-zero codes show the server's own text; a null bean, from empty content,
					// falls through both branches and shows nothing.
					Toast.makeText(mContext, bean.getMsg().getText(), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Also reached on malformed JSON, since Gson's parse error is caught here.
				Toast.makeText(mContext, R.string.service_error, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			Toast.makeText(mContext, R.string.fail_message, Toast.LENGTH_SHORT).show();
		}
	}

	/** 版本更新返回 */
	static class VersionBean extends MsgBean {
		private Version data;

		static class Version {
			private int versionCode;
			private String versionName;
			private String downloadUrl;
			private String content;
		}
	}
}
