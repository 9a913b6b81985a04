/*
 * Lists the user's coupons page by page and, when opened with flag 2, lets the user pick a usable
 * coupon for a payment. Coupons are fetched with signed POST requests keyed by the stored user
 * name. The first page loads from loadData, pull-down reloads page 1 and pull-up appends the next
 * page, with isRefresh and pageIndex shared between the gestures and the listener. A valid pick
 * returns the coupon id and amount with RESULT_OK. Picking a zero-amount coupon closes the screen
 * without a result.
 */
package com.mz.businesstreasure.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.CoupousAdapter;
import com.mz.businesstreasure.bean.CouponsBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优惠券
 * */

public class CouponsActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView mListView;
	private List<CouponsBean.CouponsItemBean> list;
	private CoupousAdapter adaper;
	private AbPullToRefreshView pullView;
	private boolean isRefresh = true;
	/**
	 * pageIndex is the next page to fetch. coupons_id and coupons_check_amount hold the last
	 * picked coupon. flag selects list mode or pick mode.
	 */
	private int pageIndex = 1;
	private String pageSize = "10";
	private String coupons_id = "";
	private int coupons_check_amount = 0;
	private int totalMoney;
	private int flag;
	private String sign;

	@Override
	protected int loadLayout() {
		return R.layout.activity_coupons;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.coupons_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.coupons_pullview);
		mListView = (ListView) findViewById(R.id.coupons_listview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("我的优惠券");
		// Defaults to 1 when the caller passes no flag, and then tapping a row does nothing.
		flag = getIntent().getIntExtra("flag", 1);
		list = new ArrayList<CouponsBean.CouponsItemBean>();
		adaper = new CoupousAdapter(this, list);
		mListView.setAdapter(adaper);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// flag 为 2 时是选择优惠券用于付款
				if (flag == 2) {
					// An able state of "1" means usable; "2" and "3" only show the used and
					// expired toasts.
					if (list.get(position).getAbleState().equals("1")) {
						coupons_id = list.get(position).getId();
						coupons_check_amount = list.get(position).getAmount();
						if (coupons_check_amount == 0) {
							CouponsActivity.this.finish();
						} else {
							// The caller must pass "totalMoney" as a numeric string; Float.valueOf
							// throws on null or on text that is not a number.
							float totalMoney =  Float.valueOf(getIntent()
									.getStringExtra("totalMoney"));
							// The coupon must be strictly below the payment. Example: an amount of
							// 50 against "49.5" or "50" is rejected, while 30 against "50" returns
							// the coupon.
							if (coupons_check_amount >= totalMoney) {
								showToast("优惠券金额不能大于付款金额");
							} else {
								Intent intent = new Intent();
								intent.putExtra("coupons_id", coupons_id);
								Log.d("tag", "===coupons_id=" + coupons_id);
								intent.putExtra("coupons_check_amount",
										coupons_check_amount);
								setResult(Activity.RESULT_OK, intent);
								CouponsActivity.this.finish();
							}

						}


					} else if (list.get(position).getAbleState().equals("2")) {
						showToast("已使用 ");

					} else if (list.get(position).getAbleState().equals("3")) {
						showToast("已过期 ");
					}
				}
			}

		});
		// The first page is requested here instead of in reqServer, with isRefresh still at its
		// initial true.
		getMeassage(pageIndex + "");
	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_imageview:
				finish();
				break;
			default:
				break;
		}
	}

	// -------------------------------------------------------优惠券
	private void getMeassage(String page) {
		String username = ShareUtils.getUserName(CouponsActivity.this);
		if (username.equals("")) {
			showToast("请先登录");
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("data.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			map.put("pageNum", page);
			map.put("numPerPage", pageSize);
			// The sign is stored in a field and covers the same four pairs that go into params.
			sign = DESMD5Utils.dsigndispost(map);

			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			params.put("pageNum", page);
			params.put("numPerPage", pageSize);
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.COUPONS, HttpCodes.COUPONS, params,
					new MessageResponseListener());
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getMeassage("1");
		this.isRefresh = true;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		this.isRefresh = false;
		getMeassage(pageIndex + "");
	}

	class MessageResponseListener extends AbStringHttpResponseListener {
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
				case HttpCodes.COUPONS:
					Log.d("tag", "优惠券------" + content);
					try {
						CouponsBean bean = CouponsBean.parser_2(content);
						// Success here needs both non-null data and a msg code of "0"; a null bean
						// throws and shows the service error toast.
						if (bean.getData() != null) {
							if (bean.getMsg().getCode().equals("0")) {
								// Same paging as the bank list: a refresh clears the rows and sets
								// pageIndex to 2, and an append increments it after each
								// successful page.
								if (isRefresh) {
									list.clear();
									pageIndex = 2;
									adaper.notifyDataSetChanged();
								} else {
									pageIndex += 1;
								}
								list.addAll(bean.getData().getList());
								adaper.notifyDataSetChanged();
							} else {
								showToast(bean.getMsg().getText());
							}
						} else {
							showToast(R.string.get_data_fail);
						}
					} catch (Exception e) {
						showToast(R.string.service_error);
					}
					break;

				default:
					break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}

		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Stops the header or footer indicator that matches the current mode before
				// dismissing the loading dialog.
				if (isRefresh) {
					pullView.onHeaderRefreshFinish();
				} else {
					pullView.onFooterLoadFinish();
				}
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("tag", "优惠券   finish dialog error");
			}
		}

		public void onFailure(int statusCode, int resultCode, String content,
							  Throwable error) {
			// Logs the status and content but shows a fixed failure message instead of the server
			// content.
			Log.e("statusCode", statusCode + "---content=" + content);
			showToast(R.string.fail_message);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "红包finish dialog error");
			}
		}
	}

}
