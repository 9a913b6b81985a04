/*
 * Lists the user's bank cards page by page, with pull-to-refresh and load-more driving one signed
 * request method. The shared fields isRefresh and pageNum link each request to its response.
 * Refresh clears the list and resets paging, while load-more appends and advances the page. The
 * intent's flag decides whether tapping a card returns its details to the caller. The add button
 * opens AddbankActivity with request code 0, and a successful add reloads page 1.
 */
package com.mz.businesstreasure.account;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.MyCardAdapter;
import com.mz.businesstreasure.bean.MyCardListBean;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的银行卡
 * 
 */
public class BankCardManagerActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {
	private AbPullToRefreshView pullView;// 刷新
	private ListView bankcardListview;
	private MyCardAdapter adapter; // 银行卡适配器
	private LinearLayout bankaddLinearlayout; // 添加银行卡布局
	/**
	 * Starts true so the first load clears the list and resets paging; it also tells onFinish
	 * which pull indicator to close.
	 */
	private boolean isRefresh = true;// 是否刷新
	private String sign;
	/**
	 * Next page to ask for on load-more; set to 2 after any successful refresh.
	 */
	private int pageNum = 1;
	/**
	 * Kept as a string because it is sent directly as numPerPage.
	 */
	private String pageSize = "10";

	private List<MyCardListBean.MyCardBean> list;// 银行卡的集合

	/**
	 * 默认为1，只显示银行列表；为2或3时可点击选择银行卡并返回。
	 */
	private int flag;

	@Override
	protected int loadLayout() {
		return R.layout.activity_bank_card;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.bank_card_title);
		bankcardListview = (ListView) findViewById(R.id.bank_card_listview);
		pullView = (AbPullToRefreshView) findViewById(R.id.bank_card_pullview);
		bankaddLinearlayout = (LinearLayout) findViewById(R.id.bank_card_add_linearlayout);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		bankaddLinearlayout.setOnClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("我的银行卡");
		// Defaults to 1 when the caller passes no flag, which leaves item taps inactive.
		flag = getIntent().getIntExtra("flag", 1);
		// 初始化集合
		list = new ArrayList<MyCardListBean.MyCardBean>();
		adapter = new MyCardAdapter(BankCardManagerActivity.this, list, 1); // 初始化适配器
		bankcardListview.setAdapter(adapter);
		bankcardListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("tag", "flag----" + flag);
				// Only flags 2 and 3 return the tapped card's id, number, bank name, amounts and
				// type with RESULT_OK.
				if (flag == 2 || flag == 3) {
					// 选择银行卡后返回
					Intent intent = new Intent();
					intent.putExtra("bankCardId", list.get(position).getId());
					intent.putExtra("bankNo", list.get(position).getCardNo());
					intent.putExtra("bankName", list.get(position)
							.getBankName());
					intent.putExtra("maxAmount", list.get(position)
							.getMaxAmount());
					intent.putExtra("bankType", list.get(position).getType());
					intent.putExtra("limitAmount", list.get(position)
							.getLimitAmount());
					BankCardManagerActivity.this.setResult(RESULT_OK, intent);
					finish();

				}
			}
		});

		// 获取我的银行卡请求
		getMyCardHttp(pageNum);

	}

	@Override
	protected void reqServer() {
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// 添加银行卡
		case R.id.bank_card_add_linearlayout:
			intent = new Intent(BankCardManagerActivity.this,
					AddbankActivity.class);
			// Request code 0 is what onActivityResult matches to decide on a reload.
			startActivityForResult(intent, 0);
			break;

		case R.id.title_back_imageview:
			finish();
			break;

		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		// A refresh always asks for page 1, whatever pageNum holds.
		getMyCardHttp(1);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// Load-more asks for the stored next page, which is 2 after the first successful load.
		getMyCardHttp(pageNum);
	}

	/**
	 * 我的卡列表请求
	 */
	private final int MY_CARD = 28;

	/**
	 * The parameter hides the pageNum field, and the field is only advanced in the response. The
	 * sign covers the user name, page and page size, so params must repeat the same values.
	 */
	private void getMyCardHttp(int pageNum) {

		HashMap<String, String> map = new HashMap<String, String>();
		String userName = ShareUtils.getUserName(this);
		map.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		map.put("pageNum", pageNum + "");
		map.put("numPerPage", pageSize);
		sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.userName",
				DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
		params.put("pageNum", pageNum + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);

		mAbHttpUtil.post(HttpUrls.MY_CARD, MY_CARD, params,
				new MessageResponseListener());
	}

	private MyCardListBean myCardListBean;

	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			Log.d("tag", "我的 银行列表 数据=" + content);
			try {
				myCardListBean = MyCardListBean.parser_2(content);
				if (myCardListBean != null) {
					if (myCardListBean.getMsg().getCode().equals("0")) {
						// Trace: the first load of page 1 clears the list, sets pageNum to 2 and
						// adds the cards. Load-more then fetches page 2 and moves pageNum to 3. A
						// new refresh fetches page 1 and resets pageNum to 2. Failures leave
						// pageNum unchanged, so the same page is asked for again.
						if (isRefresh) { // 是刷新或第一次进入
							list.clear();
							BankCardManagerActivity.this.pageNum = 2;
							adapter.notifyDataSetChanged();
						} else {
							BankCardManagerActivity.this.pageNum++;// 不是刷新，是加载更多
						}

						// New cards are appended after the clear or the page advance, so refresh
						// replaces the list and load-more extends it.
						list.addAll(myCardListBean.getData()
								.getUserBankCardList());
						adapter.notifyDataSetChanged();
					} else {
						showToast(myCardListBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_data_fail);
				}

			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			Log.d("tag", "我的 银行列表 数据=" + content);
			showToast(content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Closes whichever pull indicator matches the request kind recorded in isRefresh.
				if (isRefresh) {
					pullView.onHeaderRefreshFinish();
				} else {
					pullView.onFooterLoadFinish();
				}
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK reloads; this resets isRefresh so the list is
		// replaced from page 1.
		switch (requestCode) {
		case 0:
			// 添加成功才重新加载
			if (resultCode == RESULT_OK) {
				isRefresh = true;
				getMyCardHttp(1);
			}
			break;
		}
	}
}
