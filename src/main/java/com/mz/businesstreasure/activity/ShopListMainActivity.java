/*
 * Shows a two-tab screen that switches the shop_content container between a shop list and a goods
 * list, using the left and right titles of the title bar as tabs. The "type" string from the
 * launching intent is stored once and passed in the arguments of every fragment created. Each tab
 * click disables its own title, enables the other, and replaces the container with a new fragment.
 * A simulated click on the left title selects the shop tab at start.
 */
package com.mz.businesstreasure.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.mz.businesstreasure.R;
import com.mz.businesstreasure.main.GoodsListFragment;
import com.mz.businesstreasure.main.ShopListFragment;
import com.mz.businesstreasure.tz.TitleBarView;

public class ShopListMainActivity extends FragmentActivity{

	private TitleBarView titleBarView;
	private Context mContext;

	private String type;

	/**
	 * Puts the caller's type under the "type" key, which onCreate reads back and both tab
	 * listeners forward to their fragment.
	 */
	public static void startActivity(Context context, String type) {
		Intent intent = new Intent(context, ShopListMainActivity.class);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_list_main);
		type = getIntent().getStringExtra("type");
		mContext = this;
		// findView must run before regListener, because the listeners are attached to
		// titleBarView, which findView assigns; regListener also opens the first tab.
		findView();
		regListener();
	}

	private void findView() {
		titleBarView = (TitleBarView) findViewById(R.id.shop_title_bar);
		titleBarView.setCommonTitle(View.VISIBLE, View.GONE, View.VISIBLE,View.INVISIBLE);
		titleBarView.setBtnLeftIcon(R.drawable.back_selector);
		titleBarView.setTitleLeft(R.string.shop);
		titleBarView.setTitleRight(R.string.goods);
	}

	private void regListener() {

		titleBarView.setBtnLeftOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShopListMainActivity.this.finish();
			}
		});

		titleBarView.getTitleLeft().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Disabling the chosen title and enabling the other makes the pair act as a
				// two-way switch; each click builds a new ShopListFragment rather than reusing
				// one.
				titleBarView.getTitleLeft().setEnabled(false);
				titleBarView.getTitleRight().setEnabled(true);
				ShopListFragment shopFragment = new ShopListFragment();
				Bundle bundle=new Bundle();
				bundle.putString("type", type);
				shopFragment.setArguments(bundle);
				ShopListMainActivity.this.getSupportFragmentManager().beginTransaction()
						.replace(R.id.shop_content, shopFragment)
						.commit();
			}
		});
		
		titleBarView.getTitleRight().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of the shop tab: the goods fragment gets the same type argument and takes
				// the same container.
				titleBarView.getTitleLeft().setEnabled(true);
				titleBarView.getTitleRight().setEnabled(false);
				GoodsListFragment goodsFragment = new GoodsListFragment();
				Bundle bundle=new Bundle();
				bundle.putString("type", type);
				goodsFragment.setArguments(bundle);
				ShopListMainActivity.this.getSupportFragmentManager().beginTransaction()
						.replace(R.id.shop_content, goodsFragment)
						.commit();
			}
		});
		// Selects the shop tab on start, so shop_content holds a ShopListFragment before any user
		// input; this works only because the listener was set just above.
		titleBarView.getTitleLeft().performClick();

	}
}
