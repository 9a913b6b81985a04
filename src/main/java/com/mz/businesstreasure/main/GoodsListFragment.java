/*
 * Paged grid of goods for one category. The category comes from the "type" fragment argument and
 * is sent as typeKey, with 10 rows per page. A header pull restarts at page 1 and replaces the
 * list. A footer pull fetches the next page and appends it, unless the last page has already been
 * reached. isRefresh, set by whichever pull started the request, tells the shared reply handler
 * whether to clear the list and which pull indicator to close. Tapping a cell opens that item's
 * detail page in ShopWebActivity.
 */
package com.mz.businesstreasure.main;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseFragment;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.biz.GoodsAdapter;
import com.mz.businesstreasure.tz.biz.GoodsItemModel;
import com.mz.businesstreasure.tz.model.GoodsPageResp;

import java.util.ArrayList;
import java.util.List;

//商品列表页面

public class GoodsListFragment extends BaseFragment implements
		 AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener
{
	private AbPullToRefreshView pullView;
	private GridView goodsGridView;

	private String type;// 商品类型
	/**
	 * 1-based; raised before each load-more request and stepped back if that request fails.
	 */
	private int currentPage = 1;// 当前页
	private boolean isLastPage = false;// 是否是最后一页
	/**
	 * Starts true so the first load from loadData is handled as a refresh.
	 */
	private boolean isRefresh = true;// 是否是下拉刷新

	private List<GoodsItemModel> goodsList;
	private GoodsAdapter goodsAdapter;

	@Override
	protected int loadLayout()
	{
		return R.layout.fragment_goods_list;
	}

	@Override
	protected void findView(View view)
	{
		pullView = (AbPullToRefreshView) view
				.findViewById(R.id.goods_record_pullview);
		goodsGridView = (GridView) view.findViewById(R.id.goods_gridview);
		// 类型
		type = getArguments().getString("type");
	}

	@Override
	protected void regListener()
	{
		goodsGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id)
					{

						// Grid positions map straight onto goodsList, the list the adapter was
						// built over.
						GoodsItemModel goodsItem = goodsList.get(position);
						ShopWebActivity.startActivity(mContext,
								HttpUrls.getGoodsDetailURL(goodsItem.getId()),
								"商品信息", false);

					}
				});
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData()
	{
		// The adapter holds this list, so replies change it in place and call notifyDataSetChanged
		// rather than replacing it.
		goodsList = new ArrayList<GoodsItemModel>();
		goodsAdapter = new GoodsAdapter(mContext, R.layout.goods_list_item,
				goodsList);
		goodsGridView.setAdapter(goodsAdapter);
		refreshData();
	}

	/**
	 * 刷新商品列表
	 */
	private void refreshData()
	{
		// Resetting isLastPage lets footer loads resume after a refresh.
		currentPage = 1;
		isLastPage = false;
		AbRequestParams params = new AbRequestParams();
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		params.put("typeKey", type);

		mAbHttpUtil.post(HttpUrls.GOODS_CC_URL, params,
				new GoodsListResponseListener());

	}

	/**
	 * 加载更多商品
	 */
	private void moreData()
	{
		AbRequestParams params = new AbRequestParams();
		// Raised before the request, e.g. from 2 to 3; loadFailed undoes it so the same page is
		// asked for again.
		currentPage++;
		params.put("page", String.valueOf(currentPage));
		params.put("rows", "10");
		params.put("typeKey", type);

		mAbHttpUtil.post(HttpUrls.GOODS_CC_URL, params,
				new GoodsListResponseListener());
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view)
	{
		isRefresh = true;
		refreshData();
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view)
	{
		isRefresh = false;
		// Once the last page is known, a footer pull only closes its indicator and sends no
		// request.
		if (isLastPage)
			pullView.onFooterLoadFinish();
		else
			moreData();
	}

	class GoodsListResponseListener extends AbStringHttpResponseListener
	{
		@Override
		public void onStart()
		{
			super.onStart();
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish()
		{
			super.onFinish();
			try
			{
				// An error while removing the dialog is only logged.
				CustomLoadingDialog.removeDialog();
			} catch (Exception e)
			{
				Log.d("tag", "加载框异常 onfinish");
			}
		}

		@Override
		public void onSuccess(int statusCode, String content)
		{

			try
			{
				GoodsPageResp spResp = GoodsPageResp.parser_2(content);
				if (spResp != null)
				{
					if (spResp.getRows() != null
							&& spResp.getRows().size() > 0)
					{
						Log.d("wjj", "Goods getRows 大于 0");
						// E.g. with pages = 3, receiving page 3 marks the end.
						if (currentPage >= spResp.getPages())
						{
							isLastPage = true;
						}
						if (isRefresh)
						{
							goodsList.clear();
						}
						goodsList.addAll(spResp.getRows());
						goodsAdapter.notifyDataSetChanged();
						if (isRefresh)
						{
							pullView.onHeaderRefreshFinish();
						} else
						{
							pullView.onFooterLoadFinish();
						}
					} else
					{
						// An empty page also marks the end; on a refresh it empties the grid.
						isLastPage = true;
						if (isRefresh)
						{
							goodsList.clear();
							goodsAdapter.notifyDataSetChanged();
							pullView.onHeaderRefreshFinish();
						} else
						{
							pullView.onFooterLoadFinish();
						}
					}
				} else
				{
					showToast(R.string.get_data_fail);
					loadFailed();
				}

			} catch (Exception e)
			{
				showToast(R.string.service_error);
				loadFailed();
			}
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error)
		{
			loadFailed();
		}

		/**
		 * 加载失败：收起下拉或上拉，上拉失败的那一页下次重新加载
		 */
		private void loadFailed()
		{
			if (isRefresh)
			{
				pullView.onHeaderRefreshFinish();
			} else
			{
				currentPage--;
				pullView.onFooterLoadFinish();
			}
		}
	}

	@Override
	public void requestServer()
	{
		
	}
}
