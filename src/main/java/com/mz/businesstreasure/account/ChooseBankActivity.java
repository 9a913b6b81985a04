/*
 * Shows a paged list of banks fetched with signed POST requests and returns the tapped bank's name
 * and id to the caller with RESULT_OK. The first page is requested from reqServer. Pull-down
 * reloads page 1 and pull-up appends the next page. The isRefresh flag, set by those gestures,
 * tells the response listener whether to replace or append rows and which pull indicator to stop.
 * pageNum always holds the next page to request.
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
import com.mz.businesstreasure.adapter.BankListAdapter;
import com.mz.businesstreasure.bean.BankListBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择银行
 * **/
public class ChooseBankActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
	private ListView mListView;
	private BankListBean bankListBean;
	private List<BankListBean.BankList> bankList;
	private BankListAdapter adapter;
	private AbPullToRefreshView pullView;
	/**
	 * isRefresh starts true, so the first reply replaces the list. pageNum is the next page to
	 * fetch, and pageSize is sent as numPerPage.
	 */
	private boolean isRefresh = true;
	private int pageNum = 1;
	private String pageSize = "10";
	private String state = "1";

	@Override
	protected int loadLayout() {
		return R.layout.activity_choose_bank;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.choose_bank_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.choose_bank_pullview);
		mListView = (ListView) findViewById(R.id.choose_bank_listview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle(R.string.add_bank_title);
		bankList = new ArrayList<BankListBean.BankList>();
		adapter = new BankListAdapter(this, bankList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The caller reads the chosen bank from the "bankName" and "bankId" extras.
				intent.putExtra("bankName", bankList.get(position).getName());
				intent.putExtra("bankId", bankList.get(position).getId());
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	protected void reqServer() {
		// 获取银行列表
		getBankList(pageNum);
	}

	/**
	 * 获取银行列表
	 * 
	 */
	private void getBankList(int pageNum) {
		// The sign covers exactly the fields also put into params, so a field added to one must be
		// added to the other.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.state", state);
		map.put("pageNum", pageNum + "");
		map.put("numPerPage", pageSize);
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.state", state);
		params.put("pageNum", pageNum + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.BANK_LIST, HttpCodes.BANK_LIST, params, new ChooseBankResponseListener());
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		// Always asks for page 1; the listener then resets pageNum to 2.
		getBankList(1);
		this.isRefresh = true;
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		this.isRefresh = false;
		// The flag is set before the request so the reply is appended rather than replacing the
		// list.
		getBankList(pageNum);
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

	class ChooseBankResponseListener extends AbStringHttpResponseListener {
		@Override 
		public void onStart(int resultCode) {
			super.onStart(resultCode); 
			CustomLoadingDialog.showDialog(mContext);
		}
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			Log.d("tag", "银行列表 数据=" + content);
			try {
				bankListBean = BankListBean.parser_2(content);
				if (bankListBean != null) {
					if (bankListBean.getMsg().getCode().equals("0")) {
						// A refresh clears the rows and sets pageNum to 2; an append just
						// increments it. Example: the first load of page 1 sets pageNum to 2, and
						// a pull-up then fetches page 2 and leaves pageNum at 3.
						if (isRefresh) {
							bankList.clear();
							pageNum = 2;
							adapter.notifyDataSetChanged();
						} else {
							pageNum += 1;
						}
						bankList.addAll(bankListBean.getData().getBankList());
						adapter.notifyDataSetChanged();
					} else {
						showToast(bankListBean.getMsg().getText());
					}
				} else {
					showToast(R.string.get_data_fail);
				}
			} catch (Exception e) {
				// Any exception while parsing or reading the reply, such as a missing msg, shows
				// the service error toast.
				showToast(R.string.service_error);
			}
		}
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			showToast(content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				// Stops whichever pull indicator the current mode started, then dismisses the
				// loading dialog.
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

}
