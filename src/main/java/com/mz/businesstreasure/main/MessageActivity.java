/*
 * Shows a paged list of messages in three tabs (system, activity and trade), which share one
 * dataList and each swap in their own adapter. Tab clicks, pull-down refresh and pull-up load all
 * go through getMeassage, which signs the paging parameters and posts them.
 * MessageResponseListener then replaces or extends dataList and notifies the adapter of the
 * current type. The flag isRefresh is set before each request and decides both whether the reply
 * replaces the list and which pull indicator is closed afterwards. A long press asks to delete a
 * message by its id and, once the server agrees, removes that row by the pressed position.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.ralnoren.pullview.AbPullToRefreshView;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.adapter.ActivityMessageAdapter;
import com.mz.businesstreasure.adapter.SystemMessageAdapter;
import com.mz.businesstreasure.adapter.TradeMessageAdapter;
import com.mz.businesstreasure.bean.MessageBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.more.AboutUsActivity;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.ViewUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class MessageActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener, AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
	private Button systemButton;
	private Button activityButton;
	private Button tradeButton;
	private AbPullToRefreshView pullView;
	private ListView messageListview;
	private Dialog dialog;
	private List<MessageBean.Message> dataList;//数据集合
	private SystemMessageAdapter adapter;
	private ActivityMessageAdapter activityAdapter;
	private TradeMessageAdapter tradeAdapter;
	/**
	 * Position of the long-pressed row, kept so the delete reply can remove that row from
	 * dataList; it is a list index, not the message id.
	 */
	private int delId;
	/**
	 * True for first-page loads (tab click, pull-down), false for pull-up; the reply handler and
	 * onFinish both read it to choose replace versus append and header versus footer.
	 */
	private boolean isRefresh=true;//是否刷新
	/**
	 * Next page to ask for on pull-up: set to 2 after a successful first-page load and raised by
	 * one after each successful extra page, so refreshing page 1 and then pulling up twice asks
	 * for pages 2 and 3.
	 */
	private int pageIndex=1;
	private String pageSize="10";
	/**
	 * Current tab: "1" system, "2" activity, "3" trade. It selects the request type, which adapter
	 * is notified, and whether item clicks open a page.
	 */
	private String type="1";
	/**
	 * Filled from ShareUtils only when the trade tab loads; an empty value means no user is logged
	 * in.
	 */
	private String userName="";//用户名
	
	@Override
	protected int loadLayout() {
		return R.layout.activity_message;
	}

	@Override
	protected void findView() {
		title=(TitleActivity)findViewById(R.id.message_title);
		systemButton=(Button)findViewById(R.id.message_system_button);
		activityButton=(Button)findViewById(R.id.message_activity_button);
		tradeButton=(Button)findViewById(R.id.message_trade_button);
		messageListview=(ListView)findViewById(R.id.message_listview);
		pullView=(AbPullToRefreshView)findViewById(R.id.message_pullview);
	}

	@Override
	protected void regListener() {
		title.setBackClick(this);
		systemButton.setOnClickListener(this);
		activityButton.setOnClickListener(this);
		tradeButton.setOnClickListener(this);
		messageListview.setOnItemClickListener(this);
		messageListview.setOnItemLongClickListener(this);
		pullView.setOnHeaderRefreshListener(this);
		pullView.setOnFooterLoadListener(this);
	}

	@Override
	protected void loadData() {
		// Starts on the system tab with an empty list and requests page 1.
		title.setTitle("消息");
		dataList=new ArrayList<MessageBean.Message>();
		adapter=new SystemMessageAdapter(mContext,dataList);
		messageListview.setAdapter(adapter);
		getMeassage(type,1,pageSize);
	}
	
	@Override
	protected void reqServer() {
		
	}
	
	/**
	 * 获取消息列表
	 * @param type
	 */
	private void getMeassage(String type,int pageNum,String numPerPage){
		getInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		// Trade messages are per user. A non-empty stored user name is required, and it is sent
		// DES-encoded with HttpUrls.desKey; the other types send no user field.
		if(type.equals("3")){
			userName=ShareUtils.getUserName(this);
			if(userName.equals("")){
				// 未登录：不显示别的标签的消息，收起下拉或上拉
				dataList.clear();
				((BaseAdapter)messageListview.getAdapter()).notifyDataSetChanged();
				// No request is posted on this path, so the listener's onFinish never runs; the
				// pull indicator opened for this load has to be closed here instead.
				if(isRefresh){
					pullView.onHeaderRefreshFinish();
				}else {
					pullView.onFooterLoadFinish();
				}
				// Opens login with an int flag of 1 and request code 1, then returns without
				// loading anything.
				Intent loginIntent=new Intent(mContext,LoginActivity.class);
				loginIntent.putExtra("flag", 1);
				startActivityForResult(loginIntent,1);
				return;
			}
			map.put("data.userName", DESMD5Utils.doDESEncode(userName,HttpUrls.desKey));
		}
		map.put("data.type", type);
		map.put("pageNum", pageNum+"");
		map.put("numPerPage", numPerPage);
		// The signature covers exactly the keys and values posted below, without sign itself, so
		// the map and params must always be changed together.
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		
		if(type.equals("3")){
			params.put("data.userName",DESMD5Utils.doDESEncode(userName,HttpUrls.desKey));
		}
		params.put("data.type", type);
		params.put("pageNum", pageNum+"");
		params.put("numPerPage", numPerPage);
		params.put("sign", sign);
		// List replies and delete replies both come back through MessageResponseListener, which
		// tells them apart by the result code.
		mAbHttpUtil.post(HttpUrls.MESSAGEURL, HttpCodes.MESSAGERESULTCODE, params,
				new MessageResponseListener());
	}
	
	
	/**
	 * 删除消息对话框
	 */
	private void showDeleteDialog(final String msgId) {
		// Builds a two-button confirm dialog; the field dialog holds the one returned by ViewUtils
		// so that each button can dismiss it.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.two_btn_tips_dialog, null);
		ImageView closeIv = (ImageView) view
				.findViewById(R.id.two_btn_dialog_close_iv);
		TextView titleTv = (TextView) view
				.findViewById(R.id.two_btn_dialog_title_tv);
		titleTv.setText(R.string.sure_delete);

		Button sureBtn = (Button) view.findViewById(R.id.two_btn_dialog_sure_btn);
		Button cancelBtn = (Button) view
				.findViewById(R.id.two_btn_dialog_cancel_btn);

		// Confirm dismisses the dialog and posts a signed delete for msgId; the row leaves the
		// list only after the server answers with code "0".
		sureBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("data.id", msgId);
				AbRequestParams params = new AbRequestParams();
				params.put("data.id", msgId);
				params.put("sign", DESMD5Utils.dsigndispost(map));
				mAbHttpUtil.post(HttpUrls.DELETEMESSAGE, HttpCodes.DELETEMESSAGECODE, params, new MessageResponseListener());
			}
		});

		closeIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		// dialog is assigned after the listeners are set, but they read the field only when
		// clicked, and by then it holds this dialog.
		dialog = ViewUtils.showDialog(mContext, view);
	}
	
	


	@Override
	public void onClick(View v) {
		// Every click, back included, marks the next reply as a refresh, so a tab switch replaces
		// the list and closes the header indicator.
		isRefresh=true;
		switch (v.getId()) {
		case R.id.message_system_button:
			systemButton.setBackground(getResources().getDrawable(R.drawable.system_message_selected));
			activityButton.setBackground(getResources().getDrawable(R.drawable.activity_message_default));
			tradeButton.setBackground(getResources().getDrawable(R.drawable.trade_message_default));
			systemButton.setTextColor(getResources().getColor(R.color.white));
			activityButton.setTextColor(getResources().getColor(R.color.black));
			tradeButton.setTextColor(getResources().getColor(R.color.black));
			type="1";
			// Each tab builds a new adapter over the same dataList, so the old tab's rows stay
			// visible until the page-1 reply clears and refills the list.
			adapter=new SystemMessageAdapter(mContext,dataList);
			messageListview.setAdapter(null);
			messageListview.setAdapter(adapter);
			getMeassage(type,1,pageSize);
			break;
		case R.id.message_activity_button:
			systemButton.setBackground(getResources().getDrawable(R.drawable.system_message_default));
			activityButton.setBackground(getResources().getDrawable(R.drawable.activity_message_selected));
			tradeButton.setBackground(getResources().getDrawable(R.drawable.trade_message_default));
			systemButton.setTextColor(getResources().getColor(R.color.black));
			activityButton.setTextColor(getResources().getColor(R.color.white));
			tradeButton.setTextColor(getResources().getColor(R.color.black));
			type="2";
			messageListview.setAdapter(null);
			activityAdapter=new ActivityMessageAdapter(mContext,dataList);
			messageListview.setAdapter(activityAdapter);
			getMeassage(type,1,pageSize);
			break;
		case R.id.message_trade_button:
			
			systemButton.setBackground(getResources().getDrawable(R.drawable.system_message_default));
			activityButton.setBackground(getResources().getDrawable(R.drawable.activity_message_default));
			tradeButton.setBackground(getResources().getDrawable(R.drawable.trade_message_selected));
			systemButton.setTextColor(getResources().getColor(R.color.black));
			activityButton.setTextColor(getResources().getColor(R.color.black));
			tradeButton.setTextColor(getResources().getColor(R.color.white));
			type="3";
			messageListview.setAdapter(null);
			tradeAdapter=new TradeMessageAdapter(mContext,dataList);
			messageListview.setAdapter(tradeAdapter);
			getMeassage(type,1,pageSize);
			break;
		case R.id.title_back_imageview:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shared by list and delete requests. It shows a loading dialog while each request runs and
	 * closes the pull indicator chosen by isRefresh when the request ends.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener{

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {
			switch (resultCode) {
			case HttpCodes.MESSAGERESULTCODE://消息列表
				Log.d("tag","消息列表----content---"+content);
				try{
					MessageBean msgBean=MessageBean.parser_2(content);
					if(msgBean!=null){
						if(msgBean.getMsg().getCode().equals("0")){
							// A first-page reply replaces the list and sets the next page to 2. A
							// later page is appended and the counter moves on; for example, a
							// successful pull-up of page 3 leaves pageIndex at 4.
							if(isRefresh){
								dataList.clear();
								pageIndex=2;
							}else{
								pageIndex++;
							}
							dataList.addAll(msgBean.getData().getList());
							// Only the current tab's adapter is notified; all three read the same
							// dataList.
							if(type.equals("1")){
								adapter.notifyDataSetChanged();
							}else if(type.equals("2")){
								activityAdapter.notifyDataSetChanged();
							}else if(type.equals("3")){
								tradeAdapter.notifyDataSetChanged();
							}
						}else{
							showToast(msgBean.getMsg().getText());
						}
					}else {
						showToast(R.string.get_data_fail);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				break;
			case HttpCodes.DELETEMESSAGECODE://删除消息
				MsgBean delBean=MsgBean.parser(content);
				if(delBean!=null&&delBean.getMsg().getCode().equals("0")){
					// delId is an int, so this removes by position: the row saved at long press.
					dataList.remove(delId);
					((BaseAdapter)messageListview.getAdapter()).notifyDataSetChanged();
				}else if(delBean!=null){
					showToast(delBean.getMsg().getText());
				}
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			CustomLoadingDialog.showDialog(mContext);
		}

		@Override
		public void onFinish(int resultCode) {
			CustomLoadingDialog.removeDialog();
			// isRefresh still holds the value set before this request, so the indicator that
			// started the load is the one that is closed.
			if(isRefresh){
				pullView.onHeaderRefreshFinish();
			}else {
				pullView.onFooterLoadFinish();
			}
		}

		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			showToast(R.string.fail_message);
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// only activity messages open a detail page
		if(type.equals("2")){
			MessageBean.Message msg=dataList.get(position);
			// The message's link URL is opened in AboutUsActivity with loadType 2 and the message
			// title string.
			Intent webIntent=new Intent(mContext,AboutUsActivity.class);
			webIntent.putExtra("loadUrl", msg.getLinkUrl());
			webIntent.putExtra("title", getResources().getString(R.string.message));
			webIntent.putExtra("loadType", 2);
			startActivity(webIntent);
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		isRefresh=true;
		// Pull-down always reloads page 1, which then replaces the list.
		getMeassage(type, 1, pageSize);
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		isRefresh=false;
		// Asks for pageIndex, the page after the last one loaded successfully.
		getMeassage(type, pageIndex, pageSize);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		// The message id goes to the delete request, while the position is kept in delId so the
		// row can be removed once the server confirms; returning true stops the long press from
		// also firing a click.
		MessageBean.Message msg=dataList.get(position);
		showDeleteDialog(msg.getId());
		delId=position;
		return true;
	}
}
