/*
 * Shows the staff accounts bound to the logged-in user and lets that user unbind one or bind a new
 * one. BaseActivity's setup calls findView, regListener and loadData in that order, and loadData
 * fills the adapter's list by posting the list request. Tapping a row greys it and opens a confirm
 * dialog. Confirming posts the unbind request, and cancelling restores the row through the shared
 * holder field. Both requests are answered by MessageResponseListener, which tells them apart by
 * the HttpCodes value passed to post. The list is reloaded after a successful unbind, or when the
 * bind screen returns result code 2.
 */
package com.mz.businesstreasure.account;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.quavelin.businesstreasure.custominterface.CustomCallBack;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.SaleListAdapter;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.bean.SaleListBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**   
 * 员工账号列表
 */
public class YgListActivity extends BaseActivity implements View.OnClickListener,CustomCallBack{
	
	private ListView listView;
	private Button bt_bingding;
	/**
	 * Backing list shared with the adapter. Each successful list response clears and refills it in
	 * place, so the adapter keeps the same reference.
	 */
	private List<SaleListBean.SaleList> list;
	private SaleListAdapter adapter;
	private CustomCallBack customCallBack;
	private Dialog dialog;
	/**
	 * Holder of the row tapped last. The dialog's cancel button uses it to undo the grey styling,
	 * so it must be set before showUnBindDialog runs.
	 */
	private SaleListAdapter.ViewHodler holder;

	/* (non-Javadoc)
	 * @see com.mz.businesstreasure.activity.BaseActivity#loadLayout()
	 */
	@Override
	protected int loadLayout() {
		return R.layout.activity_yuangong_list;
	}

	/* (non-Javadoc)
	 * @see com.mz.businesstreasure.activity.BaseActivity#findView()
	 */
	@Override
	protected void findView() {
		// title is the inherited field. It must be assigned here because regListener uses it and
		// BaseActivity colours it right after findView returns.
		title = (TitleActivity) findViewById(R.id.yonggong_list_title);
		listView = (ListView) findViewById(R.id.listview_yuangong);
		bt_bingding = (Button) findViewById(R.id.bt_bingding);

	}

	/* (non-Javadoc)
	 * @see com.mz.businesstreasure.activity.BaseActivity#regListener()
	 */
	@Override
	protected void regListener() {
		title.setBackClick(this);
		bt_bingding.setOnClickListener(this);

	}

	/* (non-Javadoc)
	 * @see com.mz.businesstreasure.activity.BaseActivity#loadData()
	 */
	@Override
	protected void loadData() {
		title.setTitle("我的员工账号");
		list = new ArrayList<SaleListBean.SaleList>();
		adapter = new SaleListAdapter(this, list, customCallBack);
		listView.setAdapter(adapter);
		// This only sends the request; rows appear when MessageResponseListener handles the
		// SALELIST response.
		getYGList();
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag is cast to the adapter's ViewHodler, so every row view must carry one.
				// The row is greyed as the pending-unbind look until the dialog is answered.
				holder = (SaleListAdapter.ViewHodler) view.getTag();
				holder.tv_name.setTextColor(Color.LTGRAY);
				holder.tv_phone.setTextColor(Color.LTGRAY);
				holder.iv_state.setImageResource(R.drawable.yg_off);
				// The row's user name is what the dialog shows, and it is what goToUnBind later
				// sends as data.bindingMobile.
				showUnBindDialog(list.get(position).getUserName());
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * @see com.mz.businesstreasure.activity.BaseActivity#reqServer()
	 */
	@Override
	protected void reqServer() {
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			this.finish();
			break;
		case R.id.bt_bingding:
			Intent intent2 = new Intent(mContext,BindYuanGongActivity.class);	
			// The request code 1 is not checked in onActivityResult; only the result code decides
			// whether to reload.
			startActivityForResult(intent2, 1);
			break;
		}

	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quavelin.businesstreasure.custominterface.CustomCallBack#myOnClick()
	 */
	@Override
	public void myOnClick() {
		
	}
	
	
	/**
	 * getYGList:(获取员工账号列表)
	 */
	private void getYGList(){
		HashMap<String, String> map = new HashMap<String, String>();
		String name = ShareUtils.getUserName(YgListActivity.this);
		// With no stored user name, no request is sent and the list stays as it is.
		if (!name.equals("")) {
			map.put("data.userName", DESMD5Utils.doDESEncode(name,HttpUrls.desKey));
			// The signature is computed from the map, which holds the same encoded user name that
			// params sends. The two must carry matching keys and values for the sign to correspond
			// to what is posted.
			String sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",DESMD5Utils.doDESEncode(name, HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.SALELIST, HttpCodes.SALELIST, params,
					new MessageResponseListener());
		}
	}
	
	
	/**
	 * goToUnBind:(解绑)
	 * @param phone
	 */
	protected void goToUnBind(final String phone) {
		
		String name = ShareUtils.getUserName(YgListActivity.this);
		// Unlike getYGList, an empty user name here prompts the user to log in instead of silently
		// doing nothing.
		if (name.equals("")) {
			showToast("请先登录");
		} else {
			Log.d("tag", "username=="+name+"---phone2="+phone);
			HashMap<String, String> map = new HashMap<String, String>();
			// Each field is encoded with desKey twice: once into the map for signing and once into
			// params for sending. A field added to one must be added to the other.
			map.put("data.userName", DESMD5Utils.doDESEncode(name,HttpUrls.desKey));
			map.put("data.bindingMobile", DESMD5Utils.doDESEncode(phone,
					HttpUrls.desKey));

			String sign = DESMD5Utils.dsigndispost(map);

			AbRequestParams params = new AbRequestParams();

			params.put("data.userName", DESMD5Utils.doDESEncode(name,
					HttpUrls.desKey));
			params.put("data.bindingMobile", DESMD5Utils.doDESEncode(phone,
					HttpUrls.desKey));
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.UNBINDINGDO, HttpCodes.UNBINDINGDO, params,
					new MessageResponseListener());
		}

	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 2 from the bind screen triggers a reload, whatever the request code
		// was.
		if (resultCode == 2) {
			getYGList();
		}
	}
	
	/**
	 * A new instance is passed with each post. The resultCode argument is the HttpCodes value
	 * given to post, and it selects the branch in onSuccess.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.SALELIST:
				Log.d("tag", "我的员工账号----content="+content);
				try {
					SaleListBean bean = SaleListBean.parser_2(content);
					if (bean != null) {
						// Code "0" means success, and any other code shows the server's text. A
						// null sale list leaves the current rows untouched.
						if (bean.getMsg().getCode().equals("0")) {
							if (bean.getData().getSaleList() != null) {
								list.clear();
								list.addAll(bean.getData().getSaleList());
								adapter.notifyDataSetChanged();
							}
						} else {
							showToast(bean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					// Parse errors, including a missing msg part, are only logged, so the user
					// sees no message.
					Log.d("tag", "员工账号  解析出错");
				}
				break;
			case HttpCodes.UNBINDINGDO:
				Log.d("tag", "解绑员工账号----content="+content);
				MsgBean msg;
				try {
					msg = MsgBean.parser(content);

					if (msg != null) {
						if (msg.getMsg().getCode().equals("0")) {
							showToast("解绑成功");
							// A successful unbind reloads the list from the server.
							getYGList();
						} else {
							showToast(msg.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

			default:
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			// The loading dialog opened here is closed in onFinish, and onFailure closes it as
			// well. Errors while removing it are only logged.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "实名信息finish dialog error");
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("statusCode", statusCode + "---content" + "=" + content);
			showToast(R.string.fail_message);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("tag", "实名信息finish dialog error");
			}
		}

	}
	
	/**
	 * showUnBindDialog:(显示解绑dialog)
	 */
	private void showUnBindDialog(final String phone){
		// A new dialog is built on every tap and stored in the dialog field. Both button listeners
		// check that field before dismissing.
		dialog = new Dialog(this, R.style.Translucent_NoTitle);
		View viewLayout = LayoutInflater.from(this).inflate(
				R.layout.dialog_unbing_yg, null);
		final TextView dialog_tv_phone = (TextView) viewLayout
				.findViewById(R.id.tv_unbind_phone);
		dialog_tv_phone.setText(phone);
		final Button bt_cancle = (Button) viewLayout
				.findViewById(R.id.bt_confirm_cancle);
		final Button bt_sure = (Button) viewLayout
				.findViewById(R.id.bt_confirm_sure);
		bt_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// Cancel restores the normal text colour and state icon on the holder saved at tap
				// time.
				holder.tv_name.setTextColor(0xff494949);
				holder.tv_phone.setTextColor(0xff494949);
				holder.iv_state.setImageResource(R.drawable.yg_on);
			}
		});
		bt_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request is sent first, and the dialog is closed afterwards.
				goToUnBind(phone);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(viewLayout);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is the screen width less 100 pixels; for example, 1080 becomes 980. It is
		// applied to the dialog's window attributes after show().
		lp.width = display.getWidth() - 100; // 设置宽度
		dialog.getWindow().setAttributes(lp);
	
	}
	
}
