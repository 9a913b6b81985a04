/*
 * Shows a grid of one shop's goods, fetched ten at a time from HttpUrls.GOODS_CC_URL for the shop
 * id passed in the "shopid" extra. Tapping an item opens ShopWebActivity on that item's
 * HttpUrls.getGoodsDetailURL. loadData and a pull-down request page 1 with isRefresh true, and a
 * pull-up requests the next page with isRefresh false. A new ShopGoodsListResponseListener then
 * either replaces or appends the grid's rows. The listener keeps currentPage in step with the
 * server: a reply with rows sets it from the reply's page number, and a failed or empty footer
 * load moves it back so the next pull-up asks for the same page again.
 */
package com.mz.businesstreasure.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.tz.biz.GoodsAdapter;
import com.mz.businesstreasure.tz.biz.GoodsItemModel;
import com.mz.businesstreasure.tz.model.GoodsPageResp;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 商户商品列表界面
 */
public class ShopGoodsListActivity extends BaseActivity implements View.OnClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

	private TitleActivity title;
	private GridView goodsGridView;
	private List<GoodsItemModel> goodsList;
	private GoodsAdapter goodsAdapter;

	private AbPullToRefreshView pullView;
	/**
	 * Holds the highest page loaded so far. moreData pre-increments it, a reply with rows sets it
	 * to the reply's page number, and a failed or empty footer load decrements it.
	 */
	private int currentPage = 1;
	private boolean isLastPage = false;
	private boolean isRefresh = true;
	/**
	 * Shop id read from the launching intent; it is sent as shopId with every request and is null
	 * when the extra is absent.
	 */
	private String shopid;

	public static void startActivity(Context context, String shopid) {
		Intent intent = new Intent(context, ShopGoodsListActivity.class);
		intent.putExtra("shopid", shopid);
		context.startActivity(intent);
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_shop_goods;
	}

	@Override
	protected void findView() {

		title = (TitleActivity) findViewById(R.id.shop_goods_title);
		pullView = (AbPullToRefreshView) findViewById(R.id.shop_goods_pullview);
		goodsGridView = (GridView) findViewById(R.id.shop_goods_gridview);
		// Read here so the id is already set when loadData sends the first request.
		shopid = getIntent().getStringExtra("shopid");
	}

	@Override
	protected void regListener() {

		goodsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes goodsList directly, because the adapter was built over this
				// list in loadData.
				GoodsItemModel goodsItem = goodsList.get(position);
				ShopWebActivity.startActivity(mContext, HttpUrls.getGoodsDetailURL(goodsItem.getId()), "商品信息",false);
			}
		});

		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		title.setTitle("商户产品");
		goodsList = new ArrayList<GoodsItemModel>();
		goodsAdapter = new GoodsAdapter(mContext, R.layout.goods_list_item, goodsList);
		goodsGridView.setAdapter(goodsAdapter);
		refreshData();
	}

	private void refreshData() {

		AbRequestParams params = new AbRequestParams();
		// Sends page "1" as a literal and leaves currentPage untouched. onSuccess then resets the
		// counter from the reply, so after pages 1 to 3 a refresh reply for page 1 makes the next
		// pull-up ask for page 2.
		params.put("page", "1");
		params.put("rows", "10");
		params.put("shopId", shopid);
		mAbHttpUtil.post(HttpUrls.GOODS_CC_URL, params, new ShopGoodsListResponseListener());
	}

	private void moreData() {

		AbRequestParams params = new AbRequestParams();
		// Pre-increment: with currentPage at 1 this sends page 2 and leaves the counter at 2. A
		// failure or an empty reply takes it back to 1.
		params.put("page", String.valueOf(++currentPage));
		params.put("rows", "10");
		params.put("shopId", shopid);
		mAbHttpUtil.post(HttpUrls.GOODS_CC_URL, params, new ShopGoodsListResponseListener());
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

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh = true;
		refreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh = false;
		// After a short or empty page, a pull-up only closes the footer and sends no request.
		if (isLastPage) {
			pullView.onFooterLoadFinish();
		} else {
			moreData();
		}
	}

	/**
	 * Handles one goods request. It shows the loading dialog on start and, in onFinish, closes the
	 * pull indicator that matches isRefresh and then removes the dialog.
	 */
	class ShopGoodsListResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart() {
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			try {
				// 加载完后收起，数据为空或请求失败时也收起
				if (isRefresh) {
					// This also closes the indicator after a failure or a parse error, paths where
					// onSuccess closes nothing.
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
				// Only footer loads moved the counter forward, so only they step it back. For
				// example, a failed request for page 3 returns currentPage to 2, and the next
				// pull-up asks for page 3 again.
				currentPage--;
			}
			showToast(R.string.fail_message);
		}

		@Override
		public void onSuccess(int statusCode, String content) {

			try {
				GoodsPageResp spResp = GoodsPageResp.parser_2(content);
				if (spResp != null) {
					if (spResp.getRows()!=null && spResp.getRows().size() > 0) {
						// The server's page number becomes the counter, which corrects it after a
						// refresh back to page 1.
						currentPage = spResp.getPageNum();
						
						// A page with fewer than 10 rows is the last one; a full page, such as
						// page 1 again after a pull-down refresh, lets footer loads go on.
						if (spResp.getRows().size() < 10) {
							isLastPage = true;
						} else {
							isLastPage = false;
						}
						// 判断是刷新还是加载更多的数据
						if (isRefresh) {
							goodsList.clear();
						}
						goodsList.addAll(spResp.getRows());
						goodsAdapter.notifyDataSetChanged();
						// 加载完后调用
						if (isRefresh) {
							pullView.onHeaderRefreshFinish();
						} else {
							pullView.onFooterLoadFinish();
						}
					} else {
						// 没有商品：已到最后一页，这一页没有加载到
						isLastPage = true;
						// A refresh with no rows empties the grid. A footer load with no rows
						// steps the counter back to the last page that actually had rows.
						if (isRefresh) {
							goodsList.clear();
							goodsAdapter.notifyDataSetChanged();
						} else {
							currentPage--;
						}
					}

				} else {
					// 解析失败
					showToast(R.string.get_data_fail);
				}
			} catch (Exception e) {
				// Exceptions from parsing or from updating the grid only show a toast. onFinish
				// still closes the pull indicator.
				showToast(R.string.service_error);
			}
		}
	}
}
