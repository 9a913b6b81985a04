/*
 * Drives the account tab: it shows who is logged in, their balances and the menu entries their
 * role allows, and it lets them change their head picture. loadData registers a receiver for
 * login, account-refresh and exit broadcasts, then calls initData. initData reads the user from
 * DBHelper and ShareUtils, sets panel and menu visibility by role and merRole, and asks the server
 * for balances through getMeassage. The fields userName, role and merRole are set there and read
 * later by onClick and the response listener. Avatar changes run popup, then camera or album, then
 * crop, then onActivityResult, then upload; both server replies arrive at MessageResponseListener.
 */
package com.mz.businesstreasure.account;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.imageutils.ImageUtils;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseFragment;
import com.mz.businesstreasure.bean.Account_detailBean;
import com.mz.businesstreasure.bean.HeadPicBean;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.main.ShopWebActivity;
import com.mz.businesstreasure.main.TradeRecordActivity;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.more.SetTradePwdActivity;
import com.mz.businesstreasure.utils.Base64Coder;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.utils.StringUtils;
import com.mz.businesstreasure.views.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Layout inflation and the findView, regListener and loadData hooks come from BaseFragment; this
 * class only supplies the layout id and the hook bodies.
 */
public class AccountFragment extends BaseFragment implements View.OnClickListener {
	public static final String TextView = null;
	private LinearLayout ll_shanghu, ll_account, ll_geren;
	private TextView tv_shanghu_name, tv_shanghu_identy, tv_geren_name,tv_company_name;
	/**
	 * From the checks in initData, role "1" is a merchant account and "2" a personal one; merRole
	 * "1" is labelled store manager and "2" clerk.
	 */
	private String merRole, role; // 店内身份、用户角色
	private CircleImageView iv_circle_headpic;// 头像
	private LoginBean.User userBean;
	private DBHelper dbHelper;
	/**
	 * Kept as the server's strings; usableBalance is also passed to AccountDetailActivity, and
	 * unusableBalance is filled from the account's settleAmount.
	 */
	private String usableBalance = "", settleAmount = "",
			unusableBalance = "";
	private AbImageDownloader loadImg;
	private View bangYGLine,realName_line,line_shanghu_detail,posLine,useTicketLine;
	/**
	 * An empty userName means no one is logged in; most click handlers test this before opening a
	 * screen.
	 */
	private String userName = "";
	private TextView tradedetailTextview,// 交易明细
			hongbaoTextview,// 红包
			couponsTextview,// 优惠卷
			banksTextview,// 我的银行卡
			realnameTextview,// 实名认证
			fragment_account_zhanghao_textview,tv_shanghu_detail,mycardTexView,myTicketTextView,useTicketTextView,posTextView,
			tv_usablebalance, tv_unusablebalance;
	private LayoutInflater inflater;
	private ArrayList<View> mRoundViews;
	private LinearLayout RoundLayout;
	private List<ImageView> roundImages;
	private ViewPager guideViewPager;
	private Intent loginIntent;
	private PopupWindow uploadPopopwindow;
	private String sign;
	private MyBroadCastReceiver myBraodCastReceiver;
	/**
	 * Request codes for the avatar chain; login screens are started with request code 1, which
	 * onActivityResult does not handle.
	 */
	private final int PHOTOGRAPHREQUEST = 2, ALBUMSREQUEST = 3, CUTREQUEST = 4;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_account;
	}

	@Override
	protected void findView(View v) {
		tradedetailTextview = (TextView) v
				.findViewById(R.id.fragment_account_tradedetail_textview);
		hongbaoTextview = (TextView) v
				.findViewById(R.id.fragment_account_hongbao_textview);
		couponsTextview = (TextView) v
				.findViewById(R.id.fragment_account_coupons_textview);
		banksTextview = (TextView) v
				.findViewById(R.id.fragment_account_banks_textview);
		realnameTextview = (TextView) v
				.findViewById(R.id.fragment_account_realname_textview);
		fragment_account_zhanghao_textview = (TextView) v
				.findViewById(R.id.fragment_account_zhanghao_textview);
		tv_usablebalance = (TextView) v.findViewById(R.id.usablebalance);
		tv_unusablebalance = (TextView) v.findViewById(R.id.unusablebalance);
		iv_circle_headpic = (CircleImageView) v
				.findViewById(R.id.iv_circle_account_headpic);
		ll_shanghu = (LinearLayout) v.findViewById(R.id.ll_shanghu);
		ll_geren = (LinearLayout) v.findViewById(R.id.ll_geren);
		tv_company_name = (TextView) v.findViewById(R.id.tv_company_name);
		tv_shanghu_name = (TextView) v.findViewById(R.id.tv_account_name);
		tv_shanghu_identy = (TextView) v.findViewById(R.id.tv_acount_identy);
		tv_geren_name = (TextView) v.findViewById(R.id.tv_geren_name);
		bangYGLine = v.findViewById(R.id.account_bangyg_line);
		realName_line = v.findViewById(R.id.realname_line);
		ll_account = (LinearLayout) v.findViewById(R.id.ll_account);
		tv_shanghu_detail = (TextView) v.findViewById(R.id.tv_shanghu_detail);
		line_shanghu_detail = v.findViewById(R.id.line_shanghu_detail);
		mycardTexView = (TextView) v.findViewById(R.id.fragment_account_card);
		myTicketTextView = (TextView) v.findViewById(R.id.fragment_account_ticket);
		posTextView = (TextView) v.findViewById(R.id.fragment_account_pos_textview);
		posLine = v.findViewById(R.id.account_pos_line);
		useTicketTextView = (TextView) v.findViewById(R.id.fragment_account_useticket_textview);
		useTicketLine = v.findViewById(R.id.account_useticket_line);
	}

	@Override
	protected void regListener() {
		tradedetailTextview.setOnClickListener(this);
		hongbaoTextview.setOnClickListener(this);
		couponsTextview.setOnClickListener(this);
		banksTextview.setOnClickListener(this);
		realnameTextview.setOnClickListener(this);
		mycardTexView.setOnClickListener(this);
		myTicketTextView.setOnClickListener(this);
		useTicketTextView.setOnClickListener(this);
		fragment_account_zhanghao_textview.setOnClickListener(this);
		iv_circle_headpic.setOnClickListener(this);
		ll_account.setOnClickListener(this);
		tv_shanghu_detail.setOnClickListener(this);
		posTextView.setOnClickListener(this);
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * At first load both balances are still empty strings, so the labels are blanked until the
	 * server reply arrives. The receiver registered here is released in onDestroyView, so the two
	 * calls must stay paired.
	 */
	@Override
	protected void loadData() {
		tv_usablebalance.setText(usableBalance);
		tv_unusablebalance.setText(unusableBalance);
		myBraodCastReceiver = new MyBroadCastReceiver();
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("com.mz.businesstreasure.login");
		loginFilter.addAction("com.mz.businesstreasure.account");
		loginFilter.addAction("com.mz.businesstreasure.exit");
		getActivity().registerReceiver(myBraodCastReceiver, loginFilter);
		initData();
	}

	/**
	 * When ShareUtils has no user name, only userName is cleared and no view is reset; the exit
	 * broadcast resets the views instead.
	 */
	private void initData() {
		
		if (ShareUtils.getUserName(mContext).equals("")) {
			userName = "";

		} else {
			dbHelper = new DBHelper(mContext);
			userBean = dbHelper.querryFromUserInfo();
			userName = ShareUtils.getUserName(mContext);
			// The role strings are set to "" rather than left null so the equals calls below and
			// in onClick can run.
			if(userName.equals("")){
				role = "";
				merRole = "";
			}else{
				role = userBean.getRole();
				merRole = userBean.getMerRole();
			}
			// userBean comes from the local user table and is dereferenced here and below without
			// a null check.
			Log.d("tag","userBean===="+userBean.toString());
			// Merchant account. A manager (merRole "1") gets the staff-account, POS-record and
			// coupon-use entries; a clerk (merRole "2") gets only the coupon-use entry. Any other
			// merRole leaves the identity label visible but without new text.
			if (role.equals("1")) {
				if (merRole.equals("1")) {
					fragment_account_zhanghao_textview.setVisibility(View.VISIBLE);
					bangYGLine.setVisibility(View.VISIBLE);
				} else {
					fragment_account_zhanghao_textview.setVisibility(View.GONE);
					bangYGLine.setVisibility(View.GONE);
				}
				ll_shanghu.setVisibility(View.VISIBLE);
				ll_geren.setVisibility(View.GONE);
				tv_company_name.setText(userBean.getMerName());
				tv_shanghu_name.setText(userBean.getUserName());
				tv_shanghu_identy.setVisibility(View.VISIBLE);
				Resources res = getResources();
				if (merRole.equals("1")) {// 店长
					tv_shanghu_identy.setText("店长");
					Drawable img_admin = res
							.getDrawable(R.drawable.icon_admin);
					img_admin.setBounds(0, 0,
							img_admin.getMinimumWidth(),
							img_admin.getMinimumHeight());
					tv_shanghu_identy.setCompoundDrawables(null, null,
							img_admin, null);
					posTextView.setVisibility(View.VISIBLE);
					posLine.setVisibility(View.VISIBLE);
					useTicketTextView.setVisibility(View.VISIBLE);
					useTicketLine.setVisibility(View.VISIBLE);
				} else if (merRole.equals("2")) {
					Drawable img_yuangong = res
							.getDrawable(R.drawable.icon_yuangong);
					img_yuangong.setBounds(0, 0,
							img_yuangong.getMinimumWidth(),
							img_yuangong.getMinimumHeight());
					tv_shanghu_identy.setText("店员");
					tv_shanghu_identy.setCompoundDrawables(null, null,
							img_yuangong, null);
					useTicketTextView.setVisibility(View.VISIBLE);
					useTicketLine.setVisibility(View.VISIBLE);
				}
			} else if (role.equals("2")) {
				fragment_account_zhanghao_textview.setVisibility(View.GONE);
				bangYGLine.setVisibility(View.GONE);
				ll_shanghu.setVisibility(View.GONE);
				ll_geren.setVisibility(View.VISIBLE);
				tv_geren_name.setText(userName);
			}else if(role.equals("")){
				tv_geren_name.setText("未登录");
			}
			// The head picture is fetched by URL only when the stored value is non-empty;
			// otherwise the view keeps whatever image it has.
			if (!userBean.getHeadPic().equals("")) {
				loadImg = new AbImageDownloader(mContext);
				loadImg.display(iv_circle_headpic, userBean.getHeadPic());
			}
			// A clerk gets a separate merchant-detail entry, and the main entry is relabelled as
			// personal detail. The merRole null check matters here because role "1" alone does not
			// guarantee a value.
			if (merRole != null && merRole.equals("2")) {
				tv_shanghu_detail.setVisibility(View.VISIBLE);
				line_shanghu_detail.setVisibility(View.VISIBLE);
				tradedetailTextview.setText("个人明细");
			} else {
				tv_shanghu_detail.setVisibility(View.GONE);
				line_shanghu_detail.setVisibility(View.GONE);
				tradedetailTextview.setText("订单明细");
			}
			// Balances are requested on every initData call that reaches this branch, including
			// each login broadcast.
			getMeassage("1");
		}
	}

	@Override
	public void requestServer() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each guarded entry follows the same pattern: if no one is logged in, LoginActivity opens
		// with flag "1" instead. The tab is refreshed later by the login broadcast, not by a
		// result.
		case R.id.iv_circle_account_headpic: // 点击上传头像
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				// The popup is built once, on first use, and reused on later clicks.
				if (uploadPopopwindow == null) {
					loadUploadPopu();
				}
				if (!uploadPopopwindow.isShowing()) {
					uploadPopopwindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			}
			break;
		// The role extra is mapped as follows: role "2" sends "2"; role "1" with merRole "2" sends
		// "2"; role "1" with any other merRole sends "1". Any other role sends no role extra at
		// all.
		case R.id.ll_account:
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent intentAccount = new Intent(mContext,
						AccountDetailActivity.class);
				intentAccount.putExtra("usableBalance", usableBalance);
				if (role.equals("2")) {// 个人账户明细
					intentAccount.putExtra("role", "2");
				} else if (role.equals("1")) {
					if (merRole != null && merRole.equals("2")) {
						intentAccount.putExtra("role", "2");
					} else {// 店长账户明细
						intentAccount.putExtra("role", "1");
					}
				}
				startActivity(intentAccount);
			}
			break;
		case R.id.fragment_account_tradedetail_textview: // 交易明细 个人订单明细
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent intent = new Intent(mContext, TradeRecordActivity.class);
				// A clerk always sees personal records ("2"); everyone else passes their account
				// role through unchanged. tradeType 3 is sent for both detail entries.
				if (merRole != null && merRole.equals("2")) {
					intent.putExtra("role", "2");
				} else {
					intent.putExtra("role", role);
				}
				intent.putExtra("tradeType", 3);
				startActivity(intent);
			}
			break;
		case R.id.tv_shanghu_detail:// 商户订单明细
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent intentSH = new Intent(mContext, TradeRecordActivity.class);
				// Unlike the entry above, the merchant detail passes the account role even for a
				// clerk, so a clerk on role "1" gets the merchant view.
				intentSH.putExtra("role", role);
				intentSH.putExtra("tradeType", 3);
				startActivity(intentSH);
			}
			break;
		case R.id.fragment_account_hongbao_textview: // 红包
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent hongbaoIntent = new Intent(mContext,
						HongBaoActivity.class);
				startActivity(hongbaoIntent);
			}
			break;
		case R.id.fragment_account_coupons_textview: // 优惠卷
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent couponsIntent = new Intent(mContext,
						CouponsActivity.class);
				couponsIntent.putExtra("flag", 1);
				startActivity(couponsIntent);
			}
			break;
		case R.id.fragment_account_banks_textview:// 我的银行卡
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent bankIntent = new Intent(mContext,
						BankCardManagerActivity.class);
				bankIntent.setFlags(1);
				startActivity(bankIntent);
			}
			break;
		case R.id.fragment_account_realname_textview:// 实名认证
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				// Real-name verification needs a payment password first. Unless ShareUtils reports
				// "1", the user is sent to SetTradePwdActivity with integer role 1 for a manager
				// and 2 for anyone else.
				if (!ShareUtils.getHasPayPwd(mContext).equals("1")) {
					Intent setPayIntent = new Intent(mContext,
							SetTradePwdActivity.class);
					setPayIntent.putExtra("flag", 1);
					if (merRole != null && merRole.equals("1")) {
						setPayIntent.putExtra("role", 1);
					} else {
						setPayIntent.putExtra("role", 2);
					}
					startActivity(setPayIntent);
				} else {
					Intent realnameIntent = new Intent(mContext,
							RealNameActivity.class);
					startActivity(realnameIntent);
				}
			}
			break;
		case R.id.fragment_account_zhanghao_textview:// 员工账号
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				Intent intent = new Intent(mContext, YgListActivity.class);
				startActivity(intent);
			}
			break;
		// These two entries open without a login check, unlike the others.
		case R.id.fragment_account_pos_textview:// 收款记录
			PosTradeListActivity.startActivity(mContext);
			break;
		case R.id.fragment_account_useticket_textview:// 优惠卷使用记录
			UseTicketActivity.startActivity(mContext);
			break;
		case R.id.fragment_account_card: // 我的会员卡
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				ShopWebActivity.startActivity(mContext,
						HttpUrls.SHOP_MY_MemCard(), "我的会员卡", true);
			}
			break;
		case R.id.fragment_account_ticket: // 我的优惠卷
			if (userName.equals("")) {
				Intent loginIntent = new Intent(mContext, LoginActivity.class);
				loginIntent.putExtra("flag", "1");
				startActivityForResult(loginIntent, 1);
			} else {
				ShopWebActivity.startActivity(mContext,
						HttpUrls.SHOP_MY_Ticket(), "我的优惠券", true);
			}
			break;
		// The camera writes to jsj/<userName>.jpg under external storage. onActivityResult
		// rebuilds the same path, so both places must use the same directory and name.
		case R.id.upload_head_photograph_tv:
			// 获取拍照图片
			Intent photoGraphIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			String path = Environment.getExternalStorageDirectory().toString() + "/jsj";
			File path1 = new File(path);
			if(!path1.exists()){
				path1.mkdirs();
			}
			// The "output" extra asks the camera to save a full image to that file; this is why
			// the result intent is not needed to find the photo.
			photoGraphIntent.putExtra("output",Uri.fromFile(new File(path1, ShareUtils.getUserName(mContext)+".jpg")));
			startActivityForResult(photoGraphIntent, PHOTOGRAPHREQUEST);
			if (uploadPopopwindow != null) {
				uploadPopopwindow.dismiss();
			}
			break;
		case R.id.upload_head_albums_tv:// 打开相册
			// The album picker returns the chosen image's content URI in the result intent's data.
			Intent albumsIntent = new Intent(Intent.ACTION_PICK);
			albumsIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(albumsIntent, ALBUMSREQUEST);
			if (uploadPopopwindow != null) {
				uploadPopopwindow.dismiss();
			}
			break;
		case R.id.upload_head_cancel_tv:
			if (uploadPopopwindow != null) {
				uploadPopopwindow.dismiss();
			}
			break;
		}
	}

	/***
	 * 加载pop
	 */
	private void loadUploadPopu() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.upload_head_pop, null);
		TextView photoGraphTv = (TextView) v.findViewById(R.id.upload_head_photograph_tv);
		TextView albumsTv = (TextView) v.findViewById(R.id.upload_head_albums_tv);
		TextView cancelTv = (TextView) v.findViewById(R.id.upload_head_cancel_tv);
		photoGraphTv.setOnClickListener(this);
		albumsTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		uploadPopopwindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		uploadPopopwindow.setBackgroundDrawable(new BitmapDrawable(getResources()));
		uploadPopopwindow.setOutsideTouchable(false);// 点击外部不消失
		uploadPopopwindow.setFocusable(true);
	}

	/**
	 * The id argument is not read. The sign is computed over the map, so params must carry exactly
	 * the same pairs (the DES-encrypted user name and type "1") plus sign. Nothing is sent while
	 * logged out.
	 */
	public void getMeassage(String id) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (!userName.equals("")) {
			map.put("data.userName",
					DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			map.put("data.type", "1");
			sign = DESMD5Utils.dsigndispost(map);
			AbRequestParams params = new AbRequestParams();
			params.put("data.userName",
					DESMD5Utils.doDESEncode(userName, HttpUrls.desKey));
			params.put("data.type", "1");
			params.put("sign", sign);
			mAbHttpUtil.post(HttpUrls.ACCOUNT_DETAILS, HttpCodes.ACCOUNT_DETAILS, params,
					new MessageResponseListener());
		}
	}

	/**
	 * Serves both the balance request and the avatar upload; the request code given to post comes
	 * back as resultCode and selects the case.
	 */
	class MessageResponseListener extends AbStringHttpResponseListener {

		@Override
		public void onSuccess(int statusCode, int resultCode, String content) {

			switch (resultCode) {
			case HttpCodes.ACCOUNT_DETAILS:
				Log.d("tag", "账户详情----content=" + content);
				Account_detailBean detailBean = null;
				try {
					detailBean = Account_detailBean.parser_2(content);
					// Balances update only when the reply has an account and msg code "0".
					// Otherwise the server's text is shown, or a generic failure when the account
					// is missing. Any parse error is only logged.
					if (detailBean.getData().getAccount() != null) {
						if (detailBean.getMsg().getCode().equals("0")) {
							usableBalance = detailBean.getData().getAccount()
									.getUsableBalance();
							unusableBalance = detailBean.getData().getAccount()
									.getSettleAmount();
							try {
								// The reply can arrive after the view is gone, so the labels are
								// checked first. saveTwoNum formats each balance for display, e.g.
								// a raw amount becomes a two-decimal string.
								if (tv_usablebalance != null) {
									tv_usablebalance.setText(StringUtils
											.saveTwoNum(usableBalance));
									tv_unusablebalance.setText(StringUtils.saveTwoNum(unusableBalance));
								}
							} catch (Exception e) {
								Log.d("tag", "账户 textView ==null");
							}
						} else {
							showToast(detailBean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "AccountFragment  账户详情解析出错");
				}
				break;
			// On success a non-empty new picture URL is written to the local user row for
			// userName, so the next initData shows it. The view already shows the local bitmap
			// from onActivityResult.
			case HttpCodes.UPLOAD_AVATAR: // 上传头像
				Log.d("tag", "上传头像数据-----content=" + content);
				try {
					HeadPicBean bean = HeadPicBean.parser_2(content);
					if (bean != null) {
						if (bean.getMsg().getCode().equals("0")) {
							if (!bean.getData().getHeadPic().isEmpty()) {
								// dbHelper exists only if initData has taken its logged-in branch.
								dbHelper.upDateHeadPic(bean.getData().getHeadPic(), userName);
							}
							showToast(bean.getMsg().getText());
						} else {
							showToast(bean.getMsg().getText());
						}
					} else {
						showToast(R.string.get_data_fail);
					}
				} catch (Exception e) {
					Log.d("tag", "解析头像数据出错---" + e.getMessage());
				}
				break;
			}
		}

		@Override
		public void onStart(int resultCode) {
			super.onStart(resultCode);
		}

		@Override
		public void onFinish(int resultCode) {
			super.onFinish(resultCode);
		}

		/**
		 * Any transport failure of either request ends in the same generic toast.
		 */
		@Override
		public void onFailure(int statusCode, int resultCode, String content,
				Throwable error) {
			Log.e("tag", "账户===statusCode=" + statusCode + "---content=" + content);
			showToast(R.string.get_data_fail);
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the receiver registered in loadData; without this the activity would keep
		// delivering broadcasts to a fragment whose views are gone.
		getActivity().unregisterReceiver(myBraodCastReceiver);
	}

	/**
	 * Runs the avatar chain in three steps. A camera result crops the saved file; an album result
	 * crops the returned URI; a crop result takes the bitmap from the "data" extra, shows it
	 * rounded and uploads it.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		File photoGraphFile;
		Uri uri;
		Bitmap bitmap;
		switch (requestCode) {
		case PHOTOGRAPHREQUEST:
			if (resultCode  == Activity.RESULT_OK ) {
				photoGraphFile = new File(Environment.getExternalStorageDirectory(),"/jsj/"+ShareUtils.getUserName(mContext)+".jpg");
				uri = Uri.fromFile(photoGraphFile);
				// The camera result's intent is ignored; the file path is rebuilt from the current
				// user name.
				startCutPhoto(uri);
			}
			break;
		case ALBUMSREQUEST:
			if (resultCode == Activity.RESULT_OK && data != null) {
				startCutPhoto(data.getData());
			}
			break;
		case CUTREQUEST:
			if (resultCode == Activity.RESULT_OK && data != null) {
				// The bitmap is present only because startCutPhoto asks for return-data.
				bitmap = (Bitmap) data.getExtras().getParcelable("data");
				iv_circle_headpic.setImageBitmap(ImageUtils.toRoundBitmap(bitmap));
				upLoadHeadPic(bitmap);
			}
			break;
		}
	}

	/***
	 * 
	 * 裁剪头像
	 */
	public void startCutPhoto(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop 参数决定开启的Intent中显示的VIEW是否可裁剪
		intent.putExtra("crop", "false");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是裁剪图片宽高
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CUTREQUEST);
	}

	/***
	 * 上传头像到服务器
	 * @param headBitmap
	 */
	private void upLoadHeadPic(Bitmap headBitmap) {
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		headBitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
		byte[] b = stream.toByteArray();
		String file = new String(Base64Coder.encodeLines(b));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("userId", ShareUtils.getUserId(mContext));
		map.put("file", file);
		String sign = DESMD5Utils.dsigndispost(map);
		AbRequestParams params = new AbRequestParams();
		params.put("userId", ShareUtils.getUserId(mContext));
		params.put("file", file);
		params.put("sign", sign);
		mAbHttpUtil.post(HttpUrls.UPLOAD_AVATAR, HttpCodes.UPLOAD_AVATAR, params,
				new MessageResponseListener());
	}

	/**
	 * A login triggers a full initData; an account update refetches only the balances; an exit
	 * blanks names, balances and head picture.
	 */
	class MyBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.mz.businesstreasure.login")) { // 登录成功广播
				Log.d("tag", "收到登录广播");
				initData();
			} else if (intent.getAction().equals(
					"com.mz.businesstreasure.account")) { // 更新账户
				Log.d("tag", "收到更新账户广播");
				getMeassage("1");
			}else if(intent.getAction().equals("com.mz.businesstreasure.exit")){
				// userName is re-read so later login checks follow whatever ShareUtils now holds;
				// role and merRole keep their previous values.
				userName = ShareUtils.getUserName(getActivity());
				tv_geren_name.setText("未登录");
				tv_shanghu_identy.setVisibility(View.GONE);
				tv_shanghu_name.setText("未登录");
				tv_company_name.setText("");
				tv_unusablebalance.setText("");
				tv_usablebalance.setText("");
				iv_circle_headpic.setImageResource(R.drawable.icon_default);
			}
		}

	}

}
