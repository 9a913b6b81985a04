/*
 * Screen for choosing a payment method: pay in cash or pick one of the user's bank cards loaded
 * from the server. The chosen option goes back to the calling screen as a result intent, with
 * payType "1" for cash, or "2" plus the card's details. On loadData the screen sends a signed POST
 * for the card list. MessageResponseListener then appends the cards to a list shared with the
 * adapter. findView must run before regListener and loadData, since both use the views it assigns.
 * When a card is added elsewhere, the list reloads.
 */
package com.mz.businesstreasure;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.account.AddbankActivity;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.MyCardAdapter;
import com.mz.businesstreasure.bean.MyCardListBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Payment_methodActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	// 银行列表
	private ListView listView_bank;
	private TextView tv_pay_cash,tv_add_bank;
	// 无银行卡
	private TextView tv_no_bank;
	// 现金支付
	private CheckBox checkBoxCash;
	
	private MyCardAdapter adapter;
	
	/**
	 * The adapter holds this same list instance, so cards appended here show up once
	 * notifyDataSetChanged is called.
	 */
	private List<MyCardListBean.MyCardBean> list;
	
	private MyCardListBean myCardListBean;
	
	/**
	 * Only read in this class, so each request asks for page 1 of up to 15 cards.
	 */
	private int pageNum = 1;
	private String pageSize = "15";
	
	/**
	 * Set by each getMyCardHttp call to the signature of that request's fields.
	 */
	String sign = "";
	
	private String cashMoney = "";
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.title_back_imageview:
			this.finish();
			break;
		// Tapping the cash amount returns payType "1" with RESULT_OK and closes the screen.
		case R.id.tv_pay_cash:
			Intent intent = new Intent();
			intent.putExtra("payType", "1");
			setResult(RESULT_OK,intent);
			finish();
			break;
		case R.id.tv_add_bank:
			// Request code 1 is passed, but onActivityResult branches only on the result code.
			Intent intentAdd = new Intent(this,AddbankActivity.class);
			startActivityForResult(intentAdd,1);
			break;
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.activity_payment_method;
	}

	@Override
	protected void findView() {
		
		title = (TitleActivity) findViewById(R.id.change_title);
		listView_bank = (ListView) findViewById(R.id.tv_listview_bank);
		tv_pay_cash = (TextView) findViewById(R.id.tv_pay_cash);
		tv_add_bank = (TextView) findViewById(R.id.tv_add_bank);
		tv_no_bank = (TextView) findViewById(R.id.tv_pay_no_bank);
		checkBoxCash = (CheckBox) findViewById(R.id.checkbox_pay_cash);
	}

	@Override
	protected void regListener() {
		
		title.setBackClick(this);
		tv_pay_cash.setOnClickListener(this);
		tv_add_bank.setOnClickListener(this);
		checkBoxCash.setOnCheckedChangeListener(this);
	}

	@Override
	protected void loadData() {
		
		title.setTitle("选择支付方式");
		
		cashMoney = getIntent().getStringExtra("cashMoney");
		tv_pay_cash.setText(cashMoney + "元");
		
		list = new ArrayList<MyCardListBean.MyCardBean>();
		
		// The last argument, 2, is passed to MyCardAdapter as given; its meaning is defined there.
		adapter = new MyCardAdapter(this, list,2);
		listView_bank.setAdapter(adapter);
		
		listView_bank.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// 返回所选银行卡
				Intent intent = new Intent();
				intent.putExtra("payType", "2");
				// Every extra is read from the card at the tapped position, and result code 22 is
				// what the caller receives for a card choice.
				intent.putExtra("bankCardId", list.get(position).getId());
				intent.putExtra("bankNo", list.get(position).getCardNo());
				intent.putExtra("bankName", list.get(position).getBankName());
				// 这里设置最大额度为银行名称
				intent.putExtra("maxAmount", list.get(position).getBankName());
				intent.putExtra("bankType", list.get(position).getType());
				setResult(22, intent);
				finish();
				
			}
			
		});
		
		getMyCardHttp(pageNum);
	}

	@Override
	protected void reqServer() {

	}
	
	/**
	 * 获取我的银行卡的网络请求
	 */
	private void getMyCardHttp(int pageNum) {
		
		HashMap<String, String> myCardMap = new HashMap<String, String>();
		
		String userName = ShareUtils.getUserName(this);
		
		// The user name is DES-encoded before it is signed and posted, so the signature covers the
		// encoded value.
		userName = DESMD5Utils.doDESEncode(userName, HttpUrls.desKey);
		myCardMap.put("data.userName", userName);
		myCardMap.put("pageNum", pageNum + "");
		myCardMap.put("numPerPage", pageSize);
		
		// The signature is built from the map, and the params below carry the same three values
		// plus the sign.
		sign = DESMD5Utils.dsigndispost(myCardMap);
		
		AbRequestParams params = new AbRequestParams();
		params.put("data.userName", userName);
		params.put("pageNum", pageNum + "");
		params.put("numPerPage", pageSize);
		params.put("sign", sign);
		// HttpCodes.MY_CARD comes back as resultCode, which selects the branch in onSuccess.
		mAbHttpUtil.post(HttpUrls.MY_CARD, HttpCodes.MY_CARD, params, new MessageResponseListener());
	}
	
	/**
	 * Shows the loading dialog when the request starts and removes it on finish or failure.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			super.onSuccess(statusCode, resultCode, content);
			switch (resultCode) {
			case HttpCodes.MY_CARD:
				Log.d("tag", "我的 银行列表 数据=" + content);
				try {

					myCardListBean = MyCardListBean.parser_2(content);
					if (myCardListBean != null) {

						// A message code of "0" means success; any other code shows the server's
						// message text.
						if (myCardListBean.getMsg().getCode().equals("0")) {
							
							// An empty card list hides the list view and shows the no-card hint
							// instead.
							if (myCardListBean.getData().getUserBankCardList().size() > 0) {
								
								list.addAll(myCardListBean.getData().getUserBankCardList());
								adapter.notifyDataSetChanged();
								listView_bank.setVisibility(View.VISIBLE);
								
							} else {
								
								// 没有银行卡记录
								listView_bank.setVisibility(View.GONE);
								tv_no_bank.setVisibility(View.VISIBLE);
							}
							
						} else {
							// 失败
							showToast(myCardListBean.getMsg().getText());
						}

					} else {
						showToast(R.string.get_data_fail);
					}

				} catch (Exception e) {
					showToast(R.string.service_error);
				}
				break;
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
			super.onFailure(statusCode, resultCode, content, error);
			Log.d("tag", "我的 银行列表 数据=" + content);
			showToast(content);
			// Removing the dialog is wrapped so that any exception it throws is only logged.
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			try {
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Any child screen finishing with RESULT_OK triggers a reload, since requestCode is not
		// checked.
		switch (resultCode) {
		// 添加银行卡后重新加载列表
		case RESULT_OK:
			
			getMyCardHttp(pageNum);
			// Clearing makes the reloaded cards replace the old rows instead of being added after
			// them.
			list.clear();
			
			break;
			
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		switch (buttonView.getId()) {
		case R.id.checkbox_pay_cash:
			
			// Only a check triggers a result: payType "1" with code 22. Unchecking does nothing.
			if (checkBoxCash.isChecked()) {
				
				Intent intent = new Intent();
				intent.putExtra("payType", "1");
				setResult(22,intent);
				finish();
			}
			
			break;
		}
		
	}

}
