/*
 * Shows a shop landing screen with four category tiles, a search box that only opens the search
 * screen, a list of recommended shops and an ad carousel. loadData calls getShopData, which posts
 * for the first 15 recommended shops and, while isNeedLoadAD is true, also asks for up to four
 * ads. Both replies come back through inner listener classes. The ad listener passes an AdsModel
 * to the Handler as message 2, which builds one ImageView per ad into mViews, a matching dot row
 * and a background thread that posts message 0 every 6 s to turn the pager. A pull-to-refresh
 * calls getShopData again and reports 0 (success) or 1 (failure) to refreshFinish.
 */
package com.mz.businesstreasure.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseFragment;
import com.mz.businesstreasure.activity.SearchActivity;
import com.mz.businesstreasure.activity.ShopAllListActivity;
import com.mz.businesstreasure.activity.ShopInfoActivity;
import com.mz.businesstreasure.activity.ShopListMainActivity;
import com.mz.businesstreasure.bean.NoticeBean;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.tz.ShopCategoryPagerAdapter;
import com.mz.businesstreasure.tz.biz.ShopAdapter;
import com.mz.businesstreasure.tz.biz.ShopItemModel;
import com.mz.businesstreasure.tz.model.AdsModel;
import com.mz.businesstreasure.tz.model.ShopPageResp;
import com.mz.businesstreasure.tz.pulltorefresh.PullToRefreshLayout;
import com.mz.businesstreasure.tz.widget.SpinerPopWindow;
import com.mz.businesstreasure.tz.widget.StringSpinerAdapter;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.NetUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShopFragment extends BaseFragment implements View.OnClickListener {

	private static String Tag_Name = "ShopFragment";

	private LinearLayout shopcat1, shopcat2, shopcat3, shopcat4;

	private ShopCategoryPagerAdapter titleAdaptet;

	private ShopAdapter shopAdapter;

	/**
	 * Backing list handed to shopAdapter; replies change it in place with clear/addAll, so the
	 * adapter keeps the same reference.
	 */
	private List<ShopItemModel> shoplist;

	/**
	 * Pages of the ad pager, shared by the pager adapter, loadImage and the Handler; the Handler
	 * skips turning while it is null or empty.
	 */
	private List<View> mViews;

	private List<String> nameList = new ArrayList<String>();

	private SpinerPopWindow mSpinerPopWindow;

	private StringSpinerAdapter mAdapter;

	private EditText headET;

	private ListView mListView;

	private ViewPager adViewPager;

	private List<ImageView> mDots;

	private LinearLayout adLinearLayout;

	private Button shopAllButton;

	@Override
	protected int loadLayout() {
		return R.layout.fragment_shop;
	}

	@Override
	protected void findView(View view) {
		headET = (EditText) view.findViewById(R.id.head_et);
		shopcat1 = (LinearLayout) view.findViewById(R.id.shop_cat_1);
		shopcat2 = (LinearLayout) view.findViewById(R.id.shop_cat_2);
		shopcat3 = (LinearLayout) view.findViewById(R.id.shop_cat_3);
		shopcat4 = (LinearLayout) view.findViewById(R.id.shop_cat_4);
		mListView = (ListView) view.findViewById(R.id.shop_tjList_id);
		adViewPager = (ViewPager) view.findViewById(R.id.vShopPager);
		adLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_shop_round_layout);

		shopAllButton = (Button) view.findViewById(R.id.shop_all_id);

		PullToRefreshLayout refreshView = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		// The pull layout is passed on so the reply can end the pull; onLoadMore does nothing, so
		// this list never pages past the first request.
		refreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getShopData(pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});

	}

	@Override
	protected void regListener() {
		shopcat1.setOnClickListener(this);
		shopcat2.setOnClickListener(this);
		shopcat3.setOnClickListener(this);
		shopcat4.setOnClickListener(this);
		headET.setOnClickListener(this);

		// 设置搜索输入框不可用，当作button来使用
		headET.setInputType(InputType.TYPE_NULL);

		// The adapter wraps shoplist itself, so a later clear/addAll plus notifyDataSetChanged
		// shows new rows without setting a new adapter.
		shoplist = new ArrayList<ShopItemModel>();
		shopAdapter = new ShopAdapter(mContext, R.layout.shop_list_item, shoplist);
		mListView.setAdapter(shopAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes shoplist directly, since this ListView has no header views
				// added here.
				ShopItemModel shopItem = shoplist.get(position);
				ShopInfoActivity.startActivity(mContext, shopItem);
			}
		});

		shopAllButton.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		// null means there is no pull to finish; a failure on this first load only shows a toast.
		getShopData(null);

		// Starts empty; loadImage later fills this same list and calls notifyDataSetChanged
		// instead of giving the pager a new adapter.
		mViews = new ArrayList<View>();

		titleAdaptet = new ShopCategoryPagerAdapter(mViews);
		adViewPager.setAdapter(titleAdaptet);
	}

	private void getShopData(final PullToRefreshLayout ptRefreshLayout) {
		// When offline, neither the shop request nor the ad request is sent; a pull is ended as
		// failed (1).
		if (!NetUtils.isConnected(mContext)) {
			this.showToast(R.string.fail_message);
			if (ptRefreshLayout != null) {
				// 1：刷新失败
				ptRefreshLayout.refreshFinish(1);
			}
		} else {
			AbRequestParams params = new AbRequestParams();
			// Always the first page of 15, so a refresh replaces the list rather than adding to
			// it.
			params.put("page", "1");
			params.put("rows", "15");
			mAbHttpUtil.post(HttpUrls.SHOP_TJ_URL, params, new ShopResponseListener(ptRefreshLayout));

			// isNeedLoadAD turns false once ads have been shown, so later refreshes reload only
			// the shops.
			if (isNeedLoadAD) {
				getAD();
			}
		}
	}

	@Override
	public void requestServer() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_et:
			SearchActivity.startActivity(mContext);
			break;
		case R.id.shop_cat_1:
			// Each tile opens the shop list with its own fixed category key string.
			ShopListMainActivity.startActivity(mContext, "20-");
			break;
		case R.id.shop_cat_2:
			ShopListMainActivity.startActivity(mContext, "21-");
			break;
		case R.id.shop_cat_3:
			ShopListMainActivity.startActivity(mContext, "22-");
			break;
		case R.id.shop_cat_4:
			ShopListMainActivity.startActivity(mContext, "23-");
			break;
		case R.id.shop_all_id:
			ShopAllListActivity.startActivity(mContext);
			break;
		default:
			break;
		}
	}

	/**
	 * One listener is made per request and carries the pull layout it must finish, or null for the
	 * first load.
	 */
	class ShopResponseListener extends AbStringHttpResponseListener {

		private PullToRefreshLayout _pullToRefreshLayout;

		public ShopResponseListener(PullToRefreshLayout pullToRefreshLayout) {
			_pullToRefreshLayout = pullToRefreshLayout;
		}

		@Override
		public void onFailure(int statusCode, String content, Throwable error) {
			super.onFailure(statusCode, content, error);
			if (_pullToRefreshLayout != null) {
				_pullToRefreshLayout.refreshFinish(1);
			}
		}

		@Override
		public void onSuccess(int statusCode, String content) {
			Log.d(Tag_Name, content);

			try {
				// A null parse result counts as failed data and a thrown exception as a server
				// error; both end the pull with 1.
				final ShopPageResp spResp = ShopPageResp.parser_2(content);
				if (spResp != null) {
					Log.d(Tag_Name, "spResp parser ok");

					if (_pullToRefreshLayout != null) {
						// 0：刷新成功
						_pullToRefreshLayout.refreshFinish(0);
					}

					// A missing or empty rows list leaves the shown shops and the all-shops button
					// as they were, even though the pull is still reported as a success.
					if (spResp.getRows() != null && spResp.getRows().size() > 0) {
						Log.d(Tag_Name, "getRows 大于 0");
						shoplist.clear();
						shoplist.addAll(spResp.getRows());
						shopAdapter.notifyDataSetChanged();
						shopAllButton.setVisibility(View.VISIBLE);
					}
				} else {
					ShopFragment.this.showToast(R.string.get_data_fail);
					if (_pullToRefreshLayout != null) {
						_pullToRefreshLayout.refreshFinish(1);
					}
				}
			} catch (Exception e) {
				ShopFragment.this.showToast(R.string.service_error);
				if (_pullToRefreshLayout != null) {
					_pullToRefreshLayout.refreshFinish(1);
				}
			}
		}
	}

	// -------在线广告
	/**
	 * 广告handler
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 0 advances one page and wraps: with 4 ads, from position 3 next is 4, which
			// is greater than 3, so it goes to 0. Message 2 carries the ad list from the network
			// listener.
			switch (msg.what) {
			case 0:
				if (mViews != null && mViews.size() > 0) {
					int currentPosition = adViewPager.getCurrentItem();
					int nextPostion = currentPosition + 1;
					if (nextPostion > mViews.size() - 1)
						nextPostion = 0;
					adViewPager.setCurrentItem(nextPostion);
				}

				break;
			case 2:
				// The ads arrive as a Serializable stored under "ads" in the message bundle.
				AdsModel ads = (AdsModel) msg.getData().get("ads");
				if (ads != null) {
					loadImage(ads.getAdLists());
				}
				break;
			}
		}
	};

	/**
	 * 获得广告
	 */
	private void getAD() {

		// sign is computed from this map alone, so its keys and values must match the params
		// posted below.
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("data.type", "2");
		map.put("pageNum", "1");
		map.put("numPerPage", "4");
		String sign = DESMD5Utils.dsigndispost(map);

		AbRequestParams params = new AbRequestParams();
		params.put("data.type", "2");
		params.put("pageNum", "1");
		params.put("numPerPage", "4");
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.ADLISTURL, params, new MoneyFragmentResponseListener());
	}

	/**
	 * 获取广告列表的 请求监听
	 */
	class MoneyFragmentResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, String content) {
			Log.d("tag", content);
			try {
				NoticeBean nBean = NoticeBean.parser_2(content);
				if (nBean != null) {
					String code = nBean.getMsg().getCode();

					// Only code "0" leads to ads being shown; other codes are dropped without a
					// message, and parse errors are only logged.
					if (code.equals("0")) {
						AdsModel ads = new AdsModel(nBean.getData().getNoticeList());
						// The views are built in handleMessage, not here; the message carries the
						// ads to the Handler, which runs on the looper of the thread that created
						// the fragment.
						Message message = handler.obtainMessage(2);

						Bundle bundle = new Bundle();
						bundle.putSerializable("ads", ads);
						message.setData(bundle);
						handler.sendMessage(message);
					}

				} else {
					ShopFragment.this.showToast(R.string.fail_message);
				}
			} catch (Exception e) {
				Log.d("tag", "广告图---jiexi--异常" + e.getMessage());
			}

		}
	}

	/**
	 * Set false after the first non-empty ad list is shown and never reset, so ads load once per
	 * fragment instance.
	 */
	private boolean isNeedLoadAD = true;

	private void loadImage(final List<NoticeBean.NoticeList> nLists) {
		// A null or empty ad list hides the pager instead.
		if (nLists != null && nLists.size() > 0) {
			adViewPager.setVisibility(View.VISIBLE);
			// 【1】建立其他广告 圆点ImageView数组和相应View视图组件
			AbImageDownloader imageLoader = new AbImageDownloader(mContext);

			// Clears the adapter's own list first, so a repeated load replaces the pages instead
			// of adding to them.
			mViews.clear();
			for (int i = 0; i < nLists.size(); i++) {
				// A copy of i for the click listener, so each image opens its own ad.
				final int position = i;
				ImageView iv = new ImageView(mContext);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// Placeholder shown until the download of the picture finishes.
				iv.setImageResource(R.drawable.temp);
				imageLoader.display(iv, nLists.get(i).getPicUrl());

				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = nLists.get(position).getContentUrl();
						Intent intent = new Intent(getActivity(), ADDetailActivity.class);
						intent.putExtra("title", nLists.get(position).getTitle());
						intent.putExtra("flag", 2);
						intent.putExtra("contentUrl", url);
						startActivity(intent);
					}
				});

				mViews.add(iv);

			}

			adViewPager.getAdapter().notifyDataSetChanged();

			mDots = new ArrayList<ImageView>();
			// One dot per page, 5 dp square: at density 2.0 Dp2Px gives (int)(10 + 0.5) = 10 px.
			// The margins of 12 are raw pixels, not dp.
			for (int i = 0; i < mViews.size(); i++) {
				ImageView imageView = new ImageView(mContext);

				int width = Dp2Px(mContext, 5);
				int heigth = Dp2Px(mContext, 5);
				int mtopx = Dp2Px(mContext, 10);

				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, heigth);
				params.setMargins(12, 0, 12, 0);
				imageView.setLayoutParams(params);

				imageView.setImageResource(R.drawable.dot_normal);
				adLinearLayout.addView(imageView);
				mDots.add(imageView);
			}
			// mViews holds at least one page here, so index 0 exists; the first page starts
			// focused.
			mDots.get(0).setImageResource(R.drawable.dot_focused);

			isNeedLoadAD = false;

			adViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int i) {

					// Resets every dot, then highlights index i; dot i matches page i because both
					// lists were built with the same length.
					for (ImageView imageView : mDots) {
						imageView.setImageResource(R.drawable.dot_normal);
					}

					mDots.get(i).setImageResource(R.drawable.dot_focused);
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			// Only one timer runs at a time, until the view is destroyed. It sends message 0 every
			// 6000 ms to advance the carousel.
			if (thread == null) {
				thread = new Thread() {
					@Override
					public void run() {
						// The loop ends only when an interrupt arrives during sleep, which
						// onDestroyView sends.
						while (true) {
							handler.sendEmptyMessage(0);
							try {
								Thread.sleep(6000);
							} catch (InterruptedException e) {
								return;
							}
						}
					}
				};
				thread.start();
			}
		} else {
			adViewPager.setVisibility(View.GONE);
		}

	}

	private Thread thread;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the carousel timer with the view it turns.
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		// Drops any advance already queued, so the Handler does not turn the pager of a destroyed
		// view.
		handler.removeMessages(0);
	}

	private int Dp2Px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 1.5 gives 7.5
		// + 0.5 = 8.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

}
