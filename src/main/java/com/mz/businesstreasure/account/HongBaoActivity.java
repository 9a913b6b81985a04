/*
 * Shows the signed-in user's red-packet balance and a paged list of red-packet records. loadData
 * binds an empty list to the adapter and requests account details with type "2". When that reply
 * succeeds, the formatted balance goes into the header text and the first page of records is
 * requested with type "1". Both requests share one listener class that branches on the result
 * code. The isRefresh flag, set by the pull callbacks, decides whether a page replaces or extends
 * the list and which pull indicator closes.
 */
package com.mz.businesstreasure.account;

import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.HongBaoAdapter;
import com.mz.businesstreasure.bean.Account_detailBean;
import com.mz.businesstreasure.bean.HongbaoBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 名称：我的红包
 */
public class HongBaoActivity extends BaseActivity implements View.OnClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener {
	private ListView hongbaoListview;
	private AbPullToRefreshView pullView;
	private HongBaoAdapter adaper;
	private String sign;
	private TextView hongbao_zonge;
	/**
	 * True for the initial load and header refreshes, false after a footer load; the listener
	 * reads it to choose between clearing and appending.
	 */
	private boolean isRefresh=true;
	/**
	 * Next page to request on footer load: a successful refresh sets it to 2 and each successful
	 * append adds one, so after page 1 and then page 2 it holds 3.
	 */
	private int pageIndex=1; 
	private String pageSize="10";
	private float zonge=0.00f;
	/**
	 * The adapter shares this list, which is changed in place, so every change must be followed by
	 * notifyDataSetChanged.
	 */
	private List<HongbaoBean.HongbaoList> list;
	private String usableBalance="";
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_hongbao;
	}

	@Override
	protected void findView() {
		title = (TitleActivity) findViewById(R.id.hongbao_title);
		hongbaoListview=(ListView) findViewById(R.id.hongbao_listview);
		pullView=(AbPullToRefreshView) findViewById(R.id.hongbao_pullview);
		hongbao_zonge=(TextView) findViewById(R.id.hongbao_zonge);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		pullView.setOnHeaderRefreshListener(HongBaoActivity.this);
		pullView.setOnFooterLoadListener(HongBaoActivity.this);
	}

	@Override
	protected void loadData() {
		title.setTitle("我的红包");
		list =new ArrayList<HongbaoBean.HongbaoList>();
		adaper=new HongBaoAdapter(mContext, list);
		hongbaoListview.setAdapter(adaper);
		getHongBaoMoney();
		
	}

	@Override
	protected void reqServer() {

	}
	
	/**
	 * 获取红包金额
	 */
	public void getHongBaoMoney(){
		// The same fields go into this map for the sign and into the request parameters, so a
		// field added to only one of them is not covered by the sign.
		HashMap<String, String> map=new HashMap<String, String>();
        String username=ShareUtils.getUserName(this);
       // With no stored user name nothing is sent, so neither the balance nor the record list
       // loads.
       if(!username.equals("")){
    	   map.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
    	   map.put("data.type", "2");
           sign=DESMD5Utils.dsigndispost(map);
           AbRequestParams params =new  AbRequestParams();
           params.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
           params.put("data.type", "2");
           params.put("sign", sign);
           mAbHttpUtil.post(HttpUrls.ACCOUNT_DETAILS, HttpCodes.ACCOUNT_DETAILS, params, new MessageResponseListener());
      }
	}
	
	class MessageResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			Log.d("tag", "我的红包  "+"  content="+content);
			switch (resultCode) {
			case HttpCodes.HONGBAO:
				Log.d("tag", "--红包---content="+content);
				try {
					HongbaoBean bean=HongbaoBean.parser_2(content);
					if (bean.getData()!=null) {
						if (bean.getMsg().getCode().equals("0")) {
							// A refresh starts again from page 1, so the list is emptied and the
							// next footer load asks for page 2.
							if (isRefresh) {
								list.clear();
								pageIndex = 2;
								adaper.notifyDataSetChanged();
							} else {
								pageIndex += 1;
							}
							list.addAll(bean.getData().getRedPaperList());
							adaper.notifyDataSetChanged();
						} else {
							// A non-zero code leaves the list and pageIndex unchanged, so the next
							// footer load asks for the same page again.
							showToast(bean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					showToast(R.string.service_error);
				}
				break;
				
			case HttpCodes.ACCOUNT_DETAILS:
				Log.d("tag", "红包详情----content="+content);
				try {
					Account_detailBean detailBean=Account_detailBean.parser_2(content);
					if (detailBean.getData().getAccount()!=null) {
						if (detailBean.getMsg().getCode().equals("0")) {
							usableBalance=detailBean.getData().getAccount().getUsableBalance();
							// A missing or non-numeric balance makes Float.valueOf throw; the
							// catch below only logs it, so the balance text stays as it was and
							// the record list is not requested.
							hongbao_zonge.setText(""+StringUtils.formatFloat(Float.valueOf(usableBalance), "0.00"));
                            // On screen open the first record page is requested only from here,
                            // after the balance reply succeeded.
                            getMeassage("1");
						} else {
							showToast(detailBean.getMsg().getText());
						}
					}else{
						showToast(R.string.get_data_fail);
					}
					
				} catch (Exception e) {
					Log.d("tag", "我的紅包  详情解析出错");
				}
				break;

			default:
				break;
			}
			
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
			// Closes the pull indicator that matches the last request and removes the loading
			// dialog; errors are only logged so they cannot escape the callback.
			try {
				if(isRefresh){
					pullView.onHeaderRefreshFinish();
				}else{
					pullView.onFooterLoadFinish();
				}
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				Log.d("tag", "红包finish dialog error");
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("statusCode", statusCode + "---content="+content);
			showToast(R.string.fail_message);
			try {
				if(isRefresh){
					pullView.onHeaderRefreshFinish();
				}else{
					pullView.onFooterLoadFinish();
				}
				CustomLoadingDialog.removeDialog();
			} catch (Exception e) {
				e.printStackTrace();
				Log.d("tag", "红包finish dialog error");
			}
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
	 * Page "1" comes from the balance reply and header refresh; later pages come from pageIndex on
	 * footer load.
	 */
	private void getMeassage(String page){
		String username=ShareUtils.getUserName(this);
		if (username.equals("")) {
			showToast("请先登录");
		} else {			
			HashMap<String, String> map=new HashMap<String, String>();
			map.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			map.put("data.type", "1");
			map.put("pageNum", page);
			map.put("numPerPage", pageSize);
			sign=DESMD5Utils.dsigndispost(map);
			AbRequestParams param=new AbRequestParams();
			param.put("data.userName", DESMD5Utils.doDESEncode(username, HttpUrls.desKey));
			param.put("data.type", "1");
			param.put("pageNum", page);
			param.put("numPerPage", pageSize);
			param.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.HONGBAO, HttpCodes.HONGBAO, param, new MessageResponseListener());
		}
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh=false;
		// pageIndex only advances when a page succeeds, so a failed footer load retries the same
		// page.
		getMeassage(pageIndex+"");
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		getMeassage("1");
		isRefresh=true;
	}

}
