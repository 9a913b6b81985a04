/*
 * Shows a paged list of trade records for the role passed in the Intent, with a dialog for
 * filtering by trade type and date range. loadData reads the extras, binds the adapter to dataList
 * and requests page 1. Pull-down refresh, the dialog's confirm button and result code 22 from the
 * detail screen all request page 1 again, while pull-up requests pageIndex. Every request goes
 * through getMeassage, and MessageResponseListener either replaces or appends to dataList
 * depending on isRefresh, then moves pageIndex forward. Tapping a filter option only updates the
 * filter fields and highlights and empties the list; nothing is fetched until confirm.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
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
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.OrderdetailsAdapter;
import com.mz.businesstreasure.bean.Order_detailsBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.DateUtils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 交易列表
 */
public class TradeRecordActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView pullView;
	private ListView trade_listview;
	/**
	 * Backs the adapter, so every change here is followed by notifyDataSetChanged; filter taps and
	 * successful refreshes clear it, and load-more responses append to it.
	 */
	private List<Order_detailsBean.Message> dataList;
	private OrderdetailsAdapter adapter;
	/**
	 * Read from the "role" extra in loadData; "1" selects the merchant title and relabels the
	 * fourth type option and screen_textview1 in the dialog.
	 */
	private String role; // 角色 1 商户
	private SimpleDateFormat format;
	private View screenView;
	/**
	 * Index i in each view array matches index i in the id array of the same row;
	 * loadSaiXuanDialog refills all four arrays each time it builds the dialog.
	 */
	private TextView[] screen_tv_type = new TextView[5];
	private TextView[] screen_tv_date = new TextView[4];
	private int[] id_tv_type = new int[5];
	private int[] id_tv_date = new int[4];
	/**
	 * The filter dialog currently built, if any; it is dismissed before a new one is built and
	 * after confirm.
	 */
	private Dialog dia;
	private String sign;
	/**
	 * 请求参数
	 */
	private String type = "3"; // 交易类型
	private String startTime = ""; // 开始时间
	private String endTime = ""; // 结束时间
	/*
	 * pageNum=n&numPerPage=m m：默认为每页显示10条 n：默认页为1
	 */
	private boolean isRefresh = true;
	/**
	 * Next page sent on footer load; a successful refresh sets it to 2, and each successful
	 * load-more adds one, so refresh then two pull-ups request "1", "2", "3".
	 */
	private int pageIndex = 1;
	private String pageSize = "10";

	// 筛选 类型  初始化是值
	private int id_type = 3;
	/**
	 * Index of the highlighted date option (0..3); 0 is the option that clears both time bounds.
	 */
	private int id_date = 0;

	@Override
	protected int loadLayout() {
		return R.layout.activity_trade_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.trade_record_title);
		trade_listview = (ListView) findViewById(R.id.trade_listview);
		pullView = (AbPullToRefreshView) findViewById(R.id.trade_record_pullview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		title.setRightClick(this);

		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void reqServer() {
	}

	/**
	 * 展示筛选弹出框
	 */
	private void loadSaiXuanDialog(int id_type, int id_date) {
		dia = new Dialog(mContext, R.style.Translucent_NoTitle);
		screenView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_screen, null);
		id_tv_type = new int[] { R.id.screen_textview3, R.id.screen_textview4,
				R.id.screen_textview5, R.id.screen_textview6,
				R.id.screen_textview7 };
		id_tv_date = new int[] { R.id.screen_textview8, R.id.screen_textview9,
				R.id.screen_textview10, R.id.screen_textview11 };
		TextView tv1 = (TextView) screenView.findViewById(R.id.screen_textview1);
		int i;
		for (i = 0; i < 5; i++) {
			screen_tv_type[i] = (TextView) screenView
					.findViewById(id_tv_type[i]);
			screen_tv_type[i].setOnClickListener(this);
		}

		for (i = 0; i < 4; i++) {
			screen_tv_date[i] = (TextView) screenView
					.findViewById(id_tv_date[i]);
			screen_tv_date[i].setOnClickListener(this);
		}

		// 提示切换后的 颜色
		screen_tv_type[id_type].setBackgroundColor(0xFF32CD32);
		screen_tv_type[id_type].setTextColor(0xFFFFFFFF);

		screen_tv_date[id_date].setBackgroundColor(0xFF32CD32);
		screen_tv_date[id_date].setTextColor(0xFFFFFFFF);
		
		if(role != null){
			if(role.equals("1")){
				screen_tv_type[3].setText("收款");
				tv1.setText("收款");
			}
		}

		// 确定按钮
		Button button = (Button) screenView.findViewById(R.id.sure_button);
		button.setOnClickListener(this);

		dia.setContentView(screenView);
		dia.setCanceledOnTouchOutside(true);
		dia.show();
		
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dia.getWindow().getAttributes();
		// Dialog width is the display width minus 100 pixels, e.g. 1080 becomes 980.
		lp.width = display.getWidth()-100;
		dia.getWindow().setAttributes(lp);
	}

	/**
	 * Group 1 is the type row and group 2 the date row; position is 1-based, so (1, 4) highlights
	 * screen_tv_type[3] and resets every other entry in that row to a white background and grey
	 * text. A group or position outside these ranges matches no case and changes nothing.
	 */
	private void changeTvColorBg(int group, int position) {
		switch (group) {
		case 1:
			switch (position) {
			case 1:
				for (int j = 0; j < id_tv_type.length; j++) {
					if (j + 1 == 1) {
						screen_tv_type[j].setBackgroundColor(0xFF32CD32);
						screen_tv_type[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_type[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_type[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 2:
				for (int j = 0; j < id_tv_type.length; j++) {
					if (j + 1 == 2) {
						screen_tv_type[j].setBackgroundColor(0xFF32CD32);
						screen_tv_type[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_type[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_type[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 3:
				for (int j = 0; j < id_tv_type.length; j++) {
					if (j + 1 == 3) {
						screen_tv_type[j].setBackgroundColor(0xFF32CD32);
						screen_tv_type[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_type[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_type[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 4:
				for (int j = 0; j < id_tv_type.length; j++) {
					if (j + 1 == 4) {
						screen_tv_type[j].setBackgroundColor(0xFF32CD32);
						screen_tv_type[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_type[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_type[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 5:
				for (int j = 0; j < id_tv_type.length; j++) {
					if (j + 1 == 5) {
						screen_tv_type[j].setBackgroundColor(0xFF32CD32);
						screen_tv_type[j].setTextColor(0xFFFFFFFF);
						Log.d("tag", "--------tui kuan zhi");
					} else {
						screen_tv_type[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_type[j].setTextColor(0xFF494949);
					}
				}
				break;
			}

			break;
		case 2:
			switch (position) {
			case 1:
				for (int j = 0; j < id_tv_date.length; j++) {
					if (j + 1 == 1) {
						screen_tv_date[j].setBackgroundColor(0xFF32CD32);
						screen_tv_date[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_date[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_date[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 2:
				for (int j = 0; j < id_tv_date.length; j++) {
					if (j + 1 == 2) {
						screen_tv_date[j].setBackgroundColor(0xFF32CD32);
						screen_tv_date[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_date[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_date[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 3:
				for (int j = 0; j < id_tv_date.length; j++) {
					if (j + 1 == 3) {
						screen_tv_date[j].setBackgroundColor(0xFF32CD32);
						screen_tv_date[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_date[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_date[j].setTextColor(0xFF494949);
					}
				}
				break;
			case 4:
				for (int j = 0; j < id_tv_date.length; j++) {
					if (j + 1 == 4) {
						screen_tv_date[j].setBackgroundColor(0xFF32CD32);
						screen_tv_date[j].setTextColor(0xFFFFFFFF);
					} else {
						screen_tv_date[j].setBackgroundColor(0xFFFFFFFF);
						screen_tv_date[j].setTextColor(0xFF494949);
					}
				}
				break;
			}
			break;

		}
	}

	@Override
	protected void loadData() {
		// role is used without a null check here, so callers pass the "role" extra.
		role = getIntent().getStringExtra("role");
		if (role.equals("1")) { // 商户
			title.setTitle("商户交易列表");
		}else{	// 个人
			title.setTitle("个人交易列表");
		}
		title.setRightText("筛选");
		dataList = new ArrayList<Order_detailsBean.Message>();
		
		// The int extra "tradeType" defaults to 3 and is stored as a string, but id_type keeps its
		// value, so opening the filter or confirming replaces this type with id_type.
		type = getIntent().getIntExtra("tradeType", 3)+ ""; // 交易类型
		adapter = new OrderdetailsAdapter(mContext, dataList, role);
		trade_listview.setAdapter(adapter);

		// Opens TuiKuanActivity for the tapped row with its bean and role; onActivityResult
		// reloads when that screen returns result code 22.
		trade_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Order_detailsBean.Message msgBean = dataList.get(position);
				Intent intent = new Intent(TradeRecordActivity.this,
						TuiKuanActivity.class);
				intent.putExtra("bean", msgBean);
				intent.putExtra("role", role);
				startActivityForResult(intent, 1);

			}
		});
		
		// First request; isRefresh starts true, so the response replaces the list and sets
		// pageIndex to 2.
		getMeassage(type, startTime, endTime, "1", pageSize, role);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Type options screen_textview3..7 map to type "0".."4" and id_type 0..4; each tap resets
		// pageIndex to 1 and empties the visible list, but sends no request.
		case R.id.screen_textview3:
			changeTvColorBg(1, 1);
			type = "0";
			id_type = 0;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();

			break;
		case R.id.screen_textview4:
			changeTvColorBg(1, 2);
			type = "1";
			id_type = 1;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();

			break;
		case R.id.screen_textview5:
			changeTvColorBg(1, 3);
			type = "2";
			id_type = 2;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();

			break;
		case R.id.screen_textview6:
			changeTvColorBg(1, 4);
			type = "3";
			id_type = 3;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();

			break;
		case R.id.screen_textview7:
			changeTvColorBg(1, 5);
			type = "4";
			id_type = 4;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();

			break;

		// Date options clear both bounds (8) or take the "firstDay" and "lastDay" entries from
		// DateUtils for the week (9), the month (10) or the three-month range (11).
		case R.id.screen_textview8:
			changeTvColorBg(2, 1);
			id_date = 0;
			startTime = "";
			endTime = "";
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();
			break;
		case R.id.screen_textview9:
			changeTvColorBg(2, 2);
			id_date = 1;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();

			startTime = DateUtils.getWeekfFLtDay().get("firstDay");
			endTime = DateUtils.getWeekfFLtDay().get("lastDay");

			break;
		case R.id.screen_textview10:
			changeTvColorBg(2, 3);
			pageIndex = 1;
			id_date = 2;
			dataList.clear();
			adapter.notifyDataSetChanged();

			startTime = DateUtils.getThisMonthFLDay().get("firstDay"); // 某月1
																		// 号
			endTime = DateUtils.getThisMonthFLDay().get("lastDay"); // 该月最后一天

			break;
		case R.id.screen_textview11:
			changeTvColorBg(2, 4);
			id_date = 3;
			pageIndex = 1;
			dataList.clear();
			adapter.notifyDataSetChanged();
			startTime = DateUtils.getThreeMonthFLDay().get("firstDay");
			endTime = DateUtils.getThreeMonthFLDay().get("lastDay");

			break;
		// Confirm is the only dialog action that fetches: it requests page 1 with the chosen
		// filters, then closes the dialog.
		case R.id.sure_button: // 确定
			type = id_type + "";
			isRefresh = true;
			getMeassage(type, startTime, endTime, "1", pageSize, role);
			if (dia != null) {
				dia.dismiss();
			}
			break;
		case R.id.title_back_imageview: // 返回
			finish();
			break;
		// Any open dialog is dismissed before a fresh one is built with the current selections
		// highlighted.
		case R.id.title_right_textview: // 筛选
			if (dia != null) {
				dia.dismiss();
			}
			loadSaiXuanDialog(id_type, id_date);
			type = id_type + ""; // 筛选 当前值
			break;
		default:
			break;
		}
	}

	// *********************** 网络请求 **********************************
	/**
	 * 请求网络获取 交易列表
	 * 
	 * @param type
	 *            交易类型
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param pageNum
	 * @param numPerPage
	 *            pageNum=n&numPerPage=m
	 * @param role
	 */

	private void getMeassage(String type, String startTime, String endTime,
			String pageNum, String numPerPage, String role) {

		// With no saved user name, a toast is shown and no request is sent, so the list and
		// pull-view stay as they are.
		String userName = ShareUtils.getUserName(this);
		if (userName.equals("")) {
			showToast("请先登录");
		} else {
			Log.d("tag", "交易列表 请求数据=tradeType=" + type + "---startTime="
					+ startTime + "===endTime=" + endTime + "===pageNum"
					+ pageNum + "---numperPage=" + numPerPage + "---role=" + role);
			// The map is used only to compute sign; params repeats each entry and adds sign, so a
			// field added or changed in one must be matched in the other for sign to describe the
			// values sent.
			HashMap<String, String> map = new HashMap<String, String>();
			// The user name is DES-encoded with HttpUrls.desKey before it is signed and sent.
			map.put("data.userName",
					DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			map.put("data.tradeType", type);
			map.put("data.startTime", startTime);
			map.put("data.endTime", endTime);
			map.put("pageNum", pageNum);
			map.put("numPerPage", numPerPage);
			map.put("data.role", role);

			sign = DESMD5Utils.dsigndispost(map);

			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",
					DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			params.put("data.tradeType", type);
			params.put("data.startTime", startTime);
			params.put("data.endTime", endTime);
			params.put("pageNum", pageNum);
			params.put("numPerPage", numPerPage);
			params.put("data.role", role);
			params.put("sign", sign);

			// The response arrives in MessageResponseListener, keyed by HttpCodes.ORDER_DETAILS.
			mAbHttpUtil.post(HttpUrls.ORDER_DETAILS, HttpCodes.ORDER_DETAILS, params,
					new MessageResponseListener());

		}

	}

	/**
	 * 刷新
	 */
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Pull-down always restarts at page 1 with the current filters.
		isRefresh = true;
		getMeassage(type, startTime, endTime, "1", pageSize, role);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// Pull-up requests pageIndex, and isRefresh false makes the listener append the results.
		isRefresh = false;
		getMeassage(type, startTime, endTime, pageIndex + "", pageSize, role);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode; only 22 triggers a reload of page 1.
		switch (resultCode) {
		case 22: // 刷新界面
			isRefresh = true;
			getMeassage(type, startTime, endTime, "1", pageSize, role);
			break;
		}
	}

	/**
	 * Works on the activity's dataList, pageIndex, isRefresh and pullView, so its outcome depends
	 * on which request set isRefresh last.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Order_detailsBean order_detailsBean = null;
			switch (resultCode) {
			case HttpCodes.ORDER_DETAILS: // 交易列表
				Log.d("tag", "个人交易列表  数据==" + content);

				// A null parse result is ignored without a message; a code other than "0" shows
				// the server's message text and leaves the list unchanged.
				order_detailsBean = Order_detailsBean.parser_2(content);
				if (order_detailsBean != null) {
					if (order_detailsBean.getMsg().getCode().equals("0")) {
						// A null list leaves both dataList and pageIndex unchanged, so the next
						// pull-up asks for the same page again.
						if (order_detailsBean.getData().getList() != null) {
							// After a refresh, page 1 is now loaded, so pageIndex becomes 2; after
							// a load-more it advances by one.
							if (isRefresh) {
								dataList.clear();
								pageIndex = 2;
								adapter.notifyDataSetChanged();
							} else {
								pageIndex++;
							}
							dataList.addAll(order_detailsBean.getData()
									.getList());
							adapter.notifyDataSetChanged();

							Log.d("tag",
									"----请求 list.size="
											+ order_detailsBean.getData()
													.getList().size());
							Log.d("tag", "个人交易列表  size==" + dataList.size());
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
			// Shows the loading dialog for every request made through this listener.
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Ends whichever pull gesture matches isRefresh; any exception here or in dialog
				// removal is logged and not rethrown.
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
			// Shows a generic failure toast; dialog removal is guarded in the same way as in
			// onFinish.
			showToast(R.string.fail_message);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onFail");
			}

		}
	}
}
