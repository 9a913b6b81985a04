/*
 * Shows the logged-in user's coupon usage records as a paged list, with pull-down refresh and
 * pull-up load-more. The header and footer callbacks set isRefresh before each request. The shared
 * response listener reads it to decide whether to replace or append rows and which pull indicator
 * to finish. currentPage tracks the last page requested, and isLastPage stops further loads once a
 * page comes back short or empty.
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
import com.mz.businesstreasure.adapter.ShopUseTicketAdapter;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.biz.TicketUseItemModel;
import com.mz.businesstreasure.tz.model.TicketUsePageResp;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户商户优惠券使用记录
 */
public class UseTicketActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private TitleActivity title;
	private AbPullToRefreshView pullView;
	/** 用户优惠券列表-源数据*/
	private List<TicketUseItemModel> ticketUseList;
	/** 用户优惠券列表-适配器*/
	private ShopUseTicketAdapter ticketUseAdapter;
	/** 用户优惠券列表视图*/
	private ListView useTicketListView;
	/** 当前页*/
	private int currentPage=1;
	/** 是否到达最后一页*/
	private boolean isLastPage=false;
	/** 是否为刷新*/
	private boolean isRefresh=true;
	
	/**
	 * 启动当前类
	 * 
	 * @param context
	 */
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, UseTicketActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected int loadLayout() {
		return R.layout.activity_useticket_list;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.useTicket_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.useTicket_pullview);
		useTicketListView = (ListView) findViewById(R.id.useTicket_listview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("优惠券使用列表");
		// The adapter holds this same list object. The listener clears and fills it in place, then
		// notifies the adapter, so the list must never be replaced.
		ticketUseList = new ArrayList<TicketUseItemModel>();
		ticketUseAdapter = new ShopUseTicketAdapter(mContext, R.layout.shop_list_item, ticketUseList);
		useTicketListView.setAdapter(ticketUseAdapter);
		// isRefresh starts as true, so the first result replaces the empty list.
		refreshData();
	}

	@Override
	protected void reqServer() {
	}
	
	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh=true;
		refreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The flag is cleared even when no request follows, so the indicator finished at 446
		// matches this footer gesture.
		isRefresh=false;
		if(isLastPage){
			pullView.onFooterLoadFinish();
		}else{
			moreData();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_imageview:
			finish();
			break;
		}
	}

	/**
	 * 从头开始获取优惠券使用记录
	 * 
	 */
	private void refreshData() {
		String userName = ShareUtils.getUserName(mContext);
		if (userName.equals("")) {
			showToast("请先登录");
			return;
		}
		// A refresh always restarts at page 1, no matter how many pages are loaded.
		currentPage=1;
		AbRequestParams params = new AbRequestParams();
		params.put("page", String.valueOf(currentPage));
		// The page size of 10 must match the last-page threshold in onSuccess.
		params.put("rows", "10");
		params.put("userName", CookieUtil.encodeUserName(userName));
		mAbHttpUtil.post(HttpUrls.SHOP_USE_Ticket, params, new UseTicketListResponseListener());
	}
	
	/**
	 * 加载下一页优惠券使用记录
	 * 
	 */
	private void moreData() {
		String userName = ShareUtils.getUserName(mContext);
		if (userName.equals("")) {
			showToast("请先登录");
			return;
		}
		AbRequestParams params = new AbRequestParams();
		// The page number is raised before the request. onFailure lowers it again, so a failed
		// load of page 3 leaves currentPage at 2 and the next pull asks for page 3 again.
		currentPage++;
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		params.put("userName", CookieUtil.encodeUserName(userName));
		mAbHttpUtil.post(HttpUrls.SHOP_USE_Ticket, params, new UseTicketListResponseListener());
	}
	
	class UseTicketListResponseListener extends AbStringHttpResponseListener {
		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}
		@Override
		public void onFinish() {
			super.onFinish();
			// Finishing the indicator here also covers failed and unparsable responses, which
			// otherwise would not end the pull animation.
			try {
				// 解析失败或请求失败时也收起
				if(isRefresh){
					pullView.onHeaderRefreshFinish();
				}else{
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
			Log.d("tag", "商户优惠券使用记录------" + content);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}
			try {
				TicketUsePageResp bean = TicketUsePageResp.parser_2(content);
				if (bean == null) {
					showToast(R.string.get_data_fail);
				} else if (bean.getRows() == null|| bean.getRows().size() <= 0) {
					isLastPage = true;
					if (isRefresh) {
						// 刷新没有记录：清空列表
						ticketUseList.clear();
						ticketUseAdapter.notifyDataSetChanged();
						pullView.onHeaderRefreshFinish();
					} else {
						pullView.onFooterLoadFinish();
					}
				} else {
					// A short page marks the end. For example, 7 rows set isLastPage, while
					// exactly 10 rows leave it false, so the next load may return an empty page
					// and set it there.
					if (bean.getRows() != null && bean.getRows().size() < 10) {
						isLastPage = true;
					} else {
						isLastPage = false;
					}
					// A refresh replaces the list and a footer load appends to it.
					if (isRefresh) {
						ticketUseList.clear();
					}
					ticketUseList.addAll(bean.getRows());
					ticketUseAdapter.notifyDataSetChanged();
					if(isRefresh){
						pullView.onHeaderRefreshFinish();
					}else{
						pullView.onFooterLoadFinish();
					}
				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}
	}
}
