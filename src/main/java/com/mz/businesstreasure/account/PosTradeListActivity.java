/*
 * Shows the signed-in user's POS trade records in pages of 10, with pull-to-refresh and load-more.
 * refreshData and moreData send the same signed request and differ only in how they set
 * currentPage; one listener class parses every reply. The pull callbacks set isRefresh before a
 * request, and it decides whether a reply replaces or extends posList and which indicator closes.
 * isLastPage, taken from the size of the latest page, stops further footer requests.
 */
package com.mz.businesstreasure.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.PosTradeAdapter;
import com.mz.businesstreasure.bean.PosTradeBean;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PosTradeListActivity extends BaseActivity implements
		View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private TitleActivity title;
	private AbPullToRefreshView pullView;
	private ListView listView;
	private PosTradeAdapter posTradeAdapter;
	private List<PosTradeBean.PosTradeItemBean> posList;
	private String sign;
	/**
	 * Page of the latest request: refresh resets it to 1, load-more raises it before sending, and
	 * a failed load-more lowers it again.
	 */
	private int currentPage = 1;// 当前页
	/**
	 * Once set, further footer pulls close the footer at once without sending a request.
	 */
	private boolean isLastPage;// 是否到最后一页
	private boolean isRefresh = true; // 刷新状态

	/**
	 * Opens this screen from any Context.
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, PosTradeListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_postrade;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.pos_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.pos_pullview);
		listView = (ListView) findViewById(R.id.pos_listview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("POS交易记录");
		posList = new ArrayList<PosTradeBean.PosTradeItemBean>();
		posTradeAdapter = new PosTradeAdapter(mContext, R.layout.pos_trade_item,
				posList);
		listView.setAdapter(posTradeAdapter);
		refreshData();
	}

	/**
	 * 刷新列表数据
	 */
	private void refreshData() {
		String username = ShareUtils.getUserName(this);
		if (username.equals("")) {
			showToast("请先登录");
		} else {
			// Restarting at page 1 keeps later load-mores in step with the list that this reply
			// will clear.
			currentPage = 1;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pos.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			map.put("pageNum", String.valueOf(currentPage));
			map.put("numPerPage", "10");
			// The sign is computed over exactly the fields sent below, and the sign itself is
			// added last.
			sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams param = new AbRequestParams();
			param.put("pos.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			param.put("pageNum", String.valueOf(currentPage));
			param.put("numPerPage", "10");
			param.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.POS_TRADE_LIST, param,
					new PosTradeListener());
		}
	}

	/**
	 * 加载下一页数据
	 */
	private void moreData() {
		String username = ShareUtils.getUserName(this);
		if (username.equals("")) {
			showToast("请先登录");
		} else {
			// Raised before sending so the new page number goes out; onFailure undoes this on
			// failure.
			currentPage++;
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("pos.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			map.put("pageNum", String.valueOf(currentPage));
			map.put("numPerPage", "10");
			sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams param = new AbRequestParams();
			param.put("pos.userName",
					DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			param.put("pageNum", String.valueOf(currentPage));
			param.put("numPerPage", "10");
			param.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.POS_TRADE_LIST, param,
					new PosTradeListener());
		}
	}

	@Override
	protected void reqServer() {

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		refreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// No request is sent here, so the footer has to be closed directly or it would stay open.
		if (isLastPage) {
			pullView.onFooterLoadFinish();
		} else {
			moreData();
		}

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

	class PosTradeListener extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				// 返回错误、解析失败或请求失败时也收起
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
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
			// 加载更多失败，下次仍加载这一页
			if (!isRefresh) {
				currentPage--;
			}
			showToast(R.string.fail_message);
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			Log.d("tag", "POS交易记录------" + content);
			try {
				PosTradeBean bean = PosTradeBean.parser_2(content);
				if (bean.getData() != null) {
					if (bean.getMsg().getCode().equals("0")) {
						// Example: a page of 7 items marks the last page and a full page of 10
						// does not, so a final page of exactly 10 is only detected when the next
						// request returns fewer. A null list leaves the flag false and makes
						// addAll throw, which the catch reports as service_error.
						if (bean.getData().getList() != null
								&& bean.getData().getList().size() < 10) {
							isLastPage = true;
						} else {
							isLastPage = false;
						}
						
						// Only a refresh clears, so a load-more appends after the rows already
						// shown.
						if(isRefresh)
						{
							posList.clear();
						}
						// 刷新数据
						posList.addAll(bean.getData().getList());
						posTradeAdapter.notifyDataSetChanged();
						
						if(isRefresh){
							pullView.onHeaderRefreshFinish();
						}else{
							pullView.onFooterLoadFinish();
						}
					} else {
						showToast(bean.getMsg().getText());
					}
				} else {
					// A reply without data is treated as the end of the list, which stops further
					// footer requests.
					isLastPage=true;
					showToast(R.string.get_data_fail);
				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}

		}
	}

}
