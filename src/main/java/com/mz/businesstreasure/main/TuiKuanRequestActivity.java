/*
 * Shows a paged list of refund records for the logged-in user, filtered by a refund state picked
 * from a drop-down. loadData reads the role from the intent, sets the title and the starting
 * refund state, then asks for page 1. Pull-down refresh, footer load, a filter choice and a result
 * code of 22 from the detail screen all go through getMeassage, which signs and posts the query.
 * MessageResponseListener parses the reply and uses the shared isRefresh flag to decide whether to
 * replace the list and reset pageNum to 2, or to append to the list and add one to pageNum.
 */
package com.mz.businesstreasure.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.GroupAdapter;
import com.mz.businesstreasure.adapter.OrderdetailsAdapter;
import com.mz.businesstreasure.bean.Order_detailsBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.AppUtils;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TuiKuanRequestActivity extends BaseActivity implements View.OnClickListener,
		AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

	private TextView tv_tradeType;
	private ListView mListView;
	private AbPullToRefreshView pullView;

	private List<Order_detailsBean.Message> dataList;
	/**
	 * When true, the next successful response replaces dataList; when false, it is appended to
	 * dataList.
	 */
	private boolean isRefresh = true;
	/**
	 * Next page to request on footer load, for example: a refresh loads page 1 and sets this to 2,
	 * then a footer load requests "2" and, on success, raises it to 3.
	 */
	private int pageNum = 1;
	private String pageSize = "10";

	private String tradeType;
	private String startTime = "";
	private String endTime = "";
	private String userName;
	private String sign;
	private String role;

	/**
	 * Sent as data.refundState; the drop-down maps its choice to "" for all records, or to "0" or
	 * "1".
	 */
	private String reFundState = "0";

	private OrderdetailsAdapter adapter;

	// 下拉框
	private PopupWindow popupWindow;
	private View pop_view;
	private ListView pop_listView;

	@Override
	protected int loadLayout() {
		return R.layout.activity_tuikuan_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) this
				.findViewById(R.id.tuikuan_record_title);
		tv_tradeType = (TextView) this.findViewById(R.id.tv_tuikuan_type);
		mListView = (ListView) this.findViewById(R.id.tuikuan_listview);
		pullView = (AbPullToRefreshView) this
				.findViewById(R.id.tuikuan_record_pullview);
	}

	@Override
	protected void regListener() {

		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
		tv_tradeType.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// The role arrives as an int extra that defaults to 0 and is kept as a string; only "1"
		// and "2" change the title and refund state, and any other value keeps "0" and the
		// layout's title.
		role = getIntent().getIntExtra("role", 0) + "";
		if(role.equals("1"))
		{
			
			title.setTitle("退款处理列表");
			reFundState = "1";
		}else if(role.equals("2"))
		{	
			title.setTitle("退款申请列表");
			reFundState = "0";
		}
		
		dataList = new ArrayList<Order_detailsBean.Message>();
		userName = ShareUtils.getUserName(mContext);
		tradeType = "3";
		// The adapter holds the same dataList instance, so changing dataList and then calling
		// notifyDataSetChanged updates the list view.
		adapter = new OrderdetailsAdapter(mContext, dataList, role);

		mListView.setAdapter(adapter);

		// 退款查询列表
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 获取当前项数据
				Order_detailsBean.Message msgBean = dataList.get(position);
				Intent intent = new Intent(TuiKuanRequestActivity.this,
						TuiKuanActivity.class);
				intent.putExtra("bean", msgBean);
				intent.putExtra("role", role);
				// Request code 2 is not checked on return; onActivityResult reloads whenever the
				// result code is 22.
				startActivityForResult(intent, 2);
			}
		});

		// The first load always asks for page "1" and does not use pageNum; pageNum is set to 2
		// once this reply arrives while isRefresh is still true.
		getMeassage(tradeType, startTime, endTime, "1", pageSize, role + "",reFundState);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;

		case R.id.tv_tuikuan_type:

			this.showPopupWindow(v, getSelectItems());

			break;

		}
	}

	@Override
	protected void reqServer() {

	}

	private void getMeassage(String tradeType, String startTime, String endTime,
			String pageNum, String numPerPage, String role,String reFundState) {
		String userName = ShareUtils.getUserName(this);
		// With no stored user name, only a toast is shown and no request is sent.
		if (userName.equals("")) {

			showToast("请先登录");
		} else {
			Log.d("tag", "交易列表 请求数据=" + "tradeType=" + tradeType
					+ "---startTime=" + startTime + "===endTime=" + endTime
					+ "===pageNum" + pageNum + "---numperPage=" + numPerPage
					+ "---role=" + role + "----refundState=" + reFundState);
			// This map holds the same fields that are posted below, so the signature covers
			// exactly those values; the sign itself is added only to the posted parameters.
			HashMap<String, String> map = new HashMap<String, String>();

			map.put("data.userName",
					DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			map.put("data.tradeType", tradeType);
			map.put("data.startTime", startTime);
			map.put("data.endTime", endTime);
			map.put("pageNum", pageNum);
			map.put("numPerPage", numPerPage);
			map.put("data.role", role);
			map.put("data.refundState", reFundState);

			sign = DESMD5Utils.dsigndispost(map);

			AbRequestParams params_code = new AbRequestParams();
			params_code.put("data.userName",
					DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			params_code.put("data.tradeType", tradeType);
			params_code.put("data.startTime", startTime);
			params_code.put("data.endTime", endTime);
			params_code.put("pageNum", pageNum);
			params_code.put("numPerPage", numPerPage);
			params_code.put("data.role", role);
			params_code.put("data.refundState", reFundState);

			params_code.put("sign", sign);

			// HttpCodes.ORDER_DETAILS is passed back as resultCode, which lets onSuccess select
			// its case.
			mAbHttpUtil.post(HttpUrls.ORDER_DETAILS, HttpCodes.ORDER_DETAILS, params_code,
					new MessageResponseListener());

		}

	}

	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.ORDER_DETAILS:

				// Any reply to this request clears the time range, so later requests are sent with
				// empty start and end times.
				startTime = "";
				endTime = "";
				Log.d("tag", "个人交易列表  数据==" + content);

				Order_detailsBean order_detailsBean = Order_detailsBean
						.parser_2(content);
				if (order_detailsBean != null) {

					// A code of "0" means success; any other code shows the server's message text.
					if (order_detailsBean.getMsg().getCode().equals("0")) {

						// If the list is null, dataList and pageNum stay unchanged.
						if (order_detailsBean.getData().getList() != null) {

							if (isRefresh) {
								dataList.clear();
								pageNum = 2;
								adapter.notifyDataSetChanged();
							} else {
								pageNum += 1;
							}
							dataList.addAll(order_detailsBean.getData()
									.getList());
							adapter.notifyDataSetChanged();
							Log.d("tag",
									"请求  size=="
											+ order_detailsBean.getData()
													.getList().size());
							Log.d("tag",
									"个人交易列表  size==" + dataList.size());

						}

					} else {
						showToast(order_detailsBean.getMsg().getText());
					}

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

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Stops only the indicator that matches isRefresh; an exception from either call
				// is caught and logged.
				if (isRefresh) {
					pullView.onHeaderRefreshFinish();
				} else {
					pullView.onFooterLoadFinish();
				}
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("statusCode", statusCode + "");

			showToast(R.string.fail_message);
			try {

				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onFail");
			}
		}

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getMeassage(tradeType, startTime, endTime, "1", pageSize, role + "",reFundState);
		isRefresh = true;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		getMeassage(tradeType, startTime, endTime, pageNum + "", pageSize,
				role + "",reFundState);

	}

	// 下拉选择
	private List<String> getSelectItems() {

		// Choices are matched by their text in the popup's click handler, so these labels must
		// match the strings used there exactly.
		List<String> groups = new ArrayList<String>();
		groups.add("显示全部");
		groups.add("未退款");
		groups.add("待审核");
		return groups;
	}

	private void showPopupWindow(View parent, final List<String> groups) {
		// The popup and its adapter are built only once, from the groups given on the first call,
		// at half the screen width and half the screen height; later calls reuse them.
		if (popupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pop_view = layoutInflater.inflate(R.layout.group_list, null);
			pop_listView = (ListView) pop_view.findViewById(R.id.lvGroup);
			GroupAdapter groupAdapter = new GroupAdapter(TuiKuanRequestActivity.this,
					groups);
			pop_listView.setAdapter(groupAdapter);
			int[] dispaly = AppUtils.getScreenDispaly(mContext);
			// 创建一个PopupWindow
			// 参数1：contentView 指定PopupWindow的内容
			// 参数2：width 指定PopupWindow的宽度
			// 参数3：height 指定PopupWindow的高度

			popupWindow = new PopupWindow(pop_view, dispaly[0] / 2,
					dispaly[1] / 2);
		}
		// 获取焦点

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The transparent ColorDrawable set just below replaces this background.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 使透明
		ColorDrawable cd = new ColorDrawable(0x000000);
		// 设置颜色
		popupWindow.setBackgroundDrawable(cd);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the activity to 40 percent opacity while the popup is open; the dismiss listener
		// restores it to 1.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		WindowManager oWindowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		popupWindow.showAsDropDown(parent, 0, 8);

		// The dismiss and item listeners are set again on each show, replacing the ones set
		// before.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		pop_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos,
					long id) {

				// For example, choosing "未退款" sends refundState "0", and choosing "显示全部" sends an
				// empty value, which means no filter.
				if (groups.get(pos).equals("显示全部")) {
					reFundState = "";
				} else if (groups.get(pos).equals("未退款")) {
					reFundState = "0";
				} else if (groups.get(pos).equals("待审核")) {
					reFundState = "1";
				} else if (groups.get(pos).equals("审核通过")) {
					reFundState = "2";
				} else if (groups.get(pos).equals("审核未过")) {
					reFundState = "3";
				}
				
				// The list is cleared at once so old rows do not stay visible; isRefresh makes the
				// reply replace the list and set pageNum back to 2.
				isRefresh = true;
				dataList.clear();
				adapter.notifyDataSetChanged();
				getMeassage(tradeType, startTime, endTime, "1", pageSize, role + "",reFundState);

				if (popupWindow != null) {
					popupWindow.dismiss();
				}
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("tag", "resultCode=--------"+resultCode);
		// 22 is the result code that asks for a reload; the list is cleared and page 1 is fetched
		// again with the current filter.
		if (resultCode == 22) {
			isRefresh = true;
			dataList.clear();
			adapter.notifyDataSetChanged();
			getMeassage(tradeType, startTime, endTime, "1", pageSize, role + "",reFundState);
		}
	}

}
