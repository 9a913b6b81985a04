/*
 * Shows the merchant trade list screen with its title and a back arrow that closes it. loadData
 * only sets the title and reqServer is empty, so the list view, adapter and refresh view are not
 * touched by the shown methods.
 */
package com.mz.businesstreasure.main;

import android.view.View;
import android.widget.ListView;

import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.OrderdetailsAdapter;
import com.mz.businesstreasure.bean.Order_detailsBean;
import com.mz.businesstreasure.views.TitleActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 商户交易列表界面
 *
 */
public class BusinessTradeRecordActivity extends BaseActivity implements View.OnClickListener {
	private ListView trade_listview;
	private OrderdetailsAdapter adapter;
	private AbPullToRefreshView pullView;
	private List<Order_detailsBean.Message> dataList;

	private String sign;

	private SimpleDateFormat format;
	/**
	 * Paging state starts at page 1 with ten items per page, the page size kept as a string.
	 */
	private boolean isRefresh = true;
	private int pageIndex = 1;
	private String pageSize = "10";

	@Override
	protected int loadLayout() {
		return R.layout.activity_trade_record;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.trade_record_title);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("商户交易列表");
		
	}

	@Override
	protected void reqServer() {

	}

	/**
	 * Only the back arrow is handled; it finishes the activity, and other ids fall to default.
	 */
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
}
