/*
 * Shows a paged list of shops fetched by POST from HttpUrls.SHOP_CC_URL, ten rows per page, and
 * opens ShopInfoActivity for the tapped row. loadData builds the adapter over shoplist and
 * requests page 1. A pull-down calls onHeaderRefresh and a pull-up calls onFooterLoad; each sends
 * a request, and a new ShopListResponseListener parses the reply. The pull callbacks and the
 * listener share currentPage, isRefresh and isLastPage: isRefresh is set before each request and
 * tells the listener whether to replace or append rows and which pull indicator to close.
 * regListener and loadData use views that findView looks up, so findView has to run first.
 */
package com.mz.businesstreasure.activity;

import android.content.Context;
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
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.biz.ShopAdapter;
import com.mz.businesstreasure.tz.biz.ShopItemModel;
import com.mz.businesstreasure.tz.model.ShopPageResp;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户列表界面
 */
public class ShopAllListActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private TitleActivity title;
	private ListView shopListView;
	private List<ShopItemModel> shoplist;
	private ShopAdapter shopAdapter;

	private AbPullToRefreshView pullView;
	/**
	 * Page number of the latest request. refreshData resets it to 1, and moreData adds 1 before
	 * each footer request.
	 */
	private int currentPage = 1;
	/**
	 * The listener sets this when a reply has fewer than 10 rows or none. While it is true,
	 * onFooterLoad closes the footer and sends no request.
	 */
	private boolean isLastPage = false;
	/**
	 * True for the first load and for a pull-down, false for footer loads. It starts true so that
	 * the reply to loadData's request fills the empty list and closes the header indicator.
	 */
	private boolean isRefresh = true;
	
	
	public static void startActivity(Context context) {
		Intent intent = new Intent(context, ShopAllListActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_shop_all_list;
	}

	@Override
	protected void findView() {

		title = (TitleActivity) findViewById(R.id.shop_all_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.shop_all_pullview);
		shopListView = (ListView) findViewById(R.id.shop_all_listview);
	}

	@Override
	protected void regListener() {

		title.setBackClick(this);
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// position indexes shoplist directly, because the adapter was built over this same
				// list in loadData.
				ShopItemModel shopItem = shoplist.get(position);
				ShopInfoActivity.startActivity(mContext, shopItem);
				
			}
		});
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		
		title.setTitle("商户列表");
		// Replies change this list in place with clear and addAll, then call notifyDataSetChanged
		// on the adapter built over it.
		shoplist = new ArrayList<ShopItemModel>();
		shopAdapter = new ShopAdapter(mContext, R.layout.shop_list_item, shoplist);
		shopListView.setAdapter(shopAdapter);
		refreshData();
	}

	@Override
	protected void reqServer() {

	}

	private void refreshData() {
		currentPage = 1;
		AbRequestParams params = new AbRequestParams();
		params.put("page", String.valueOf(currentPage));
		// The page size of 10 matches the size check in onSuccess that decides whether this was
		// the last page.
		params.put("rows", "10");
		mAbHttpUtil.post(HttpUrls.SHOP_CC_URL, params, new ShopListResponseListener());
	}

	private void moreData() {

		AbRequestParams params = new AbRequestParams();
		// Increments before the request, so the first footer load after a refresh asks for page 2.
		currentPage = currentPage + 1;
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		mAbHttpUtil.post(HttpUrls.SHOP_CC_URL, params, new ShopListResponseListener());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		refreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// Once a short or empty page has arrived, the footer spinner is closed at once and no
		// request is sent.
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

	/**
	 * A new instance is used for each request. It shows the shared loading dialog on start and
	 * removes it on finish. Each removal is wrapped so that an exception thrown by the dialog is
	 * only logged.
	 */
	class ShopListResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {

			Log.d("tag", "POS交易记录------" + content);
			try {
				// The dialog is removed here as well as in onFinish, and each call catches its own
				// exception.
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}

			try {
				ShopPageResp bean = ShopPageResp.parser_2(content);
				if (bean == null) {
					showToast(R.string.get_data_fail);
				} else {
					if (bean.getRows() != null && bean.getRows().size() > 0) {

						// For example, 10 rows keep isLastPage false, while 7 rows set it true, so
						// the next pull-up closes the footer without a request.
						if (bean.getRows() != null && bean.getRows().size() < 10) {
							isLastPage = true;
						} else {
							isLastPage = false;
						}
						// 判断是刷新还是加载更多的数据
						if (isRefresh) {
							// On a refresh the list is cleared first, so page 1 replaces
							// everything shown before instead of being appended.
							shoplist.clear();
						}
						shoplist.addAll(bean.getRows());
						shopAdapter.notifyDataSetChanged();
						// 加载完后调用
						if (isRefresh) {
							pullView.onHeaderRefreshFinish();
						} else {
							pullView.onFooterLoadFinish();
						}
					} else { // 没有更多数据
						// An empty page marks the end and only closes the active indicator. The
						// rows already shown stay as they are.
						isLastPage = true;
						if (isRefresh) {
							pullView.onHeaderRefreshFinish();
						} else {
							pullView.onFooterLoadFinish();
						}

					}
				}
			} catch (Exception e) {
				showToast(R.string.service_error);
			}
		}
	}
}
