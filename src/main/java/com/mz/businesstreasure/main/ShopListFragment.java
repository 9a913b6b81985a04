/*
 * Shows a paged list of shops for one category key taken from the "type" argument, ten rows per
 * page from one endpoint. A header pull resets to page 1 and replaces the list, and a footer pull
 * asks for the next page and appends it until isLastPage is set. isRefresh records which pull
 * started the request, so the shared reply listener knows whether to clear the list and which pull
 * indicator to finish. A loading dialog covers each request from its start to its finish.
 */
package com.mz.businesstreasure.main;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseFragment;
import com.mz.businesstreasure.activity.ShopInfoActivity;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.biz.ShopAdapter;
import com.mz.businesstreasure.tz.biz.ShopItemModel;
import com.mz.businesstreasure.tz.model.ShopPageResp;

import java.util.ArrayList;
import java.util.List;

public class ShopListFragment extends BaseFragment implements AbPullToRefreshView.OnFooterLoadListener,
		AbPullToRefreshView.OnHeaderRefreshListener {

	private AbPullToRefreshView pullView;
	private ListView shopListView;
	
	/**
	 * Read from the arguments bundle in findView, so the fragment must be created with a bundle
	 * that holds "type".
	 */
	private String type;

	// 列表适配器
	private ShopAdapter shopAdapter;

	// 加载的数据
	private List<ShopItemModel> shoplist;

	/**
	 * 1-based page last requested; moreData raises it before sending and loadFailed lowers it
	 * back.
	 */
	private int currentPage = 1;

	/**
	 * Set when currentPage reaches the server's page count or an empty page arrives; refreshData
	 * clears it.
	 */
	private boolean isLastPage = false;

	/**
	 * true for the first load and header pulls, false for footer pulls; it decides between
	 * clear-and-replace and append.
	 */
	private boolean isRefresh = true;

	@Override
	protected int loadLayout() {
		return R.layout.fragment_shop_list;
	}

	@Override
	protected void findView(View view) {
		pullView = (AbPullToRefreshView) view.findViewById(R.id.shop_record_pullview);
		shopListView = (ListView) view.findViewById(R.id.shop_listview);
		this.type = this.getArguments().getString("type");

	}

	@Override
	protected void regListener() {
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ShopItemModel shopItem = shoplist.get(position);
				ShopInfoActivity.startActivity(mContext, shopItem);
			}
		});

		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		shoplist = new ArrayList<ShopItemModel>();
		shopAdapter = new ShopAdapter(mContext, R.layout.shop_list_item, shoplist);
		shopListView.setAdapter(shopAdapter);

		/* 刷新获取数据 */
		refreshData();
	}

	@Override
	public void requestServer() {

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		refreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// At the last page the footer closes at once and no request is sent.
		if (isLastPage) {
			pullView.onFooterLoadFinish();
		} else {
			/* 获取更多数据 */
			moreData();
		}
	}

	private void refreshData() {
		// Reset before posting, so the reply compares page 1 with the page count.
		currentPage = 1;
		isLastPage = false;
		AbRequestParams params = new AbRequestParams();
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		params.put("typeKey", type);
		mAbHttpUtil.post(HttpUrls.SHOP_CC_URL, params, new ShopListResponseListener());
	}

	/**
	 * 加载更多
	 */
	private void moreData() {
		AbRequestParams params = new AbRequestParams();
		// Raised before the request: after page 2 is shown the next footer pull asks for page 3,
		// and if that fails loadFailed returns to 2.
		currentPage++;
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		params.put("typeKey", type);
		mAbHttpUtil.post(HttpUrls.SHOP_CC_URL, params, new ShopListResponseListener());
	}

	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			// 加载数据
			shoplist.addAll(null);
			shopAdapter.notifyDataSetChanged();
		}

	}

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
				// Errors while removing the dialog are only logged, so they cannot stop the
				// request from finishing.
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "加载框异常 onfinish");
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			try {
				ShopPageResp spResp = ShopPageResp.parser_2(content);
				if(spResp !=null ){
					
					if(spResp.getRows() !=null  && spResp.getRows().size()>0){
						// With pages = 3, loading page 3 gives 3 >= 3 and sets isLastPage, so the
						// next footer pull sends nothing.
						if (currentPage >= spResp.getPages()) {
							isLastPage = true;
						}

						// Clearing only on a refresh lets a footer page append to what is shown.
						if (isRefresh) {
							shoplist.clear();
						}

						shoplist.addAll(spResp.getRows());
						shopAdapter.notifyDataSetChanged();

						if (isRefresh) {
							pullView.onHeaderRefreshFinish();
						} else {
							pullView.onFooterLoadFinish();
						}
					}else{
						// An empty page is treated as the end of the data; a refresh that finds none empties the list.
						isLastPage=true;
						if (isRefresh) {
							shoplist.clear();
							shopAdapter.notifyDataSetChanged();
							pullView.onHeaderRefreshFinish();
						} else {
							pullView.onFooterLoadFinish();
						}
					}
				}else{
					ShopListFragment.this.showToast(R.string.get_data_fail);
					loadFailed();
				}
				
				
			} catch (Exception e) {
				ShopListFragment.this.showToast(R.string.service_error);
				loadFailed();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			loadFailed();
		}

		/** A failed load closes the pull; after a footer load the same page is asked again next time. */
		private void loadFailed() {
			if (isRefresh) {
				pullView.onHeaderRefreshFinish();
			} else {
				currentPage--;
				pullView.onFooterLoadFinish();
			}
		}
	}
}
