/*
 * Drives the app's home screen. It shows a banner carousel filled from an ad-list request, a grid
 * of feature tiles and three shortcut buttons. Login state comes from ShareUtils, and role and
 * merRole come from the user-info table through handleAbility. loadData runs handleAbility first,
 * and the login broadcast reruns it. Pay, recharge and withdraw store their kind in tradeType,
 * post a pay-password check, and MoneyFragmentResponseListener opens the matching screen through
 * goToTrade. Scanner results arrive in onActivityResult and go either to useTicket for coupon
 * codes or to getMeassage for payment QR codes. The handler builds carousel pages on message 2 and
 * advances one page on message 0, which a background thread sends every 6 seconds until
 * onDestroyView stops it.
 */
package com.mz.businesstreasure.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.bitmap.AbImageDownloader;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.quavelin.main.Encrypter;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.account.UseTicketActivity;
import com.mz.businesstreasure.activity.BaseFragment;
import com.mz.businesstreasure.activity.SIDScanErWeiMaActivity;
import com.mz.businesstreasure.adapter.TitlePagerAdapter;
import com.mz.businesstreasure.bean.CheckPayAbilityBean;
import com.mz.businesstreasure.bean.ErweimaBean;
import com.mz.businesstreasure.bean.NoticeBean;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.more.LoginActivity;
import com.mz.businesstreasure.more.SetTradePwdActivity;
import com.mz.businesstreasure.tz.HomeCategory;
import com.mz.businesstreasure.tz.HomeCategoryUtil;
import com.mz.businesstreasure.tz.HomeGategoryAdapter;
import com.mz.businesstreasure.tz.TZGridView;
import com.mz.businesstreasure.tz.model.AdsModel;
import com.mz.businesstreasure.tz.model.BaseRespInfo;
import com.mz.businesstreasure.utils.CookieUtil;
import com.mz.businesstreasure.utils.DBHelper;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @function 功能主页面
 */

@SuppressLint("NewApi")
public class MainFragment extends BaseFragment implements View.OnClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static String           TAB_NAME    = "MainFragment";
    private String                  tag         = "MoneyFragment";
    private LayoutInflater          inflater;
    private LinearLayout            saomaLinearlayout;
    private LinearLayout            fukuanmaLinearlayout;
    private LinearLayout            opLinearLayout;
    private LinearLayout            RoundLayout;

    private ViewPager               guideViewPager;
    private TitlePagerAdapter       titleAdaptet;
    private ArrayList<View>         mRoundViews;
    private List<ImageView>         roundImages;

    private boolean                 isNeedRefreshInfo     = false;                                        //是否需要刷新账户信息

    /**
     * Compared by reference in onSharedPreferenceChanged, so only changes made through this exact
     * SharedPreferences instance set isNeedRefreshInfo.
     */
    private SharedPreferences       userShare;
    /**
     * Carousel ticker thread. loadImage starts it only while this field is null, and onDestroyView
     * interrupts it and clears it.
     */
    private Thread                  thread;

    private DBHelper                dbHelper;
    /**
     * Cancelled in onPause whenever it has been set.
     */
    private Timer                   goldPricetimer;
    private TimerTask               taimerTask;

    private TZGridView              gridView;
    /**
     * The same list backs the grid adapter, so a grid position in onItemClick indexes straight
     * into it.
     */
    private List<HomeCategory>      hcList;
    private BroadcastReceiver       myBroadCastReceiver;
    /**
     * Filled by handleAbility, while loadData uses myDBHelper; both read role and merRole from the
     * user-info table.
     */
    private com.mz.businesstreasure.db.DBHelper               mDBHelper;
    private com.mz.businesstreasure.db.DBHelper               myDBHelper;

    private Dialog                  dialog;

    private CheckPayAbilityBean     checkPayAbilityBean;
    /**
     * Holds the signature of the latest getCheckPWD or getMeassage request and is overwritten on
     * each call.
     */
    private String                  sign;

    private Intent                  loginIntent;
    /**
     * "1" is treated as a merchant and "2" as a partner or employee. It stays "" until a logged-in
     * user's record is read, and handleAbility leaves it unchanged when nobody is logged in.
     */
    private String                  role                  = "";
    /**
     * Read together with role; "1" marks the shop owner, who gets role 1 on the pay-password
     * screen and isShoper true on recharge.
     */
    private String                  merRole               = "";
    private String                  userName        = "";
    /**
     * Request code for FuKuanPayActivity; its result comes back through onActivityResult.
     */
    private int                     REQUEST_FUKUAN        = 1;
    private int                     REQUEST_SHOUKUAN      = 2;
    private int                     REQUEST_CHONGZHI      = 3;
    private int                     REQUEST_TIXIAN        = 4;
    private int                     REQUEST_TUIKUAN_REQUEST        = 5;
    private int                     REQUEST_TUIKUAN_HANDLE        = 6;
    private int                     REQUEST_TOUZI        = 7;
    private int                     REQUEST_DAIKUAN        = 8;
    /**
     * 1 = pay, 2 = recharge, 3 = withdraw. Set just before getCheckPWD and read by goToTrade when
     * the check response arrives, so a later tap before that response changes which screen opens.
     */
    private int                     tradeType             = 0;
    private String TAG = "MainFragment";

    // 判断网络是否连接
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which yields false
        // here; a network that is still connecting already counts as true.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnectedOrConnecting();
    }

    @Override
    protected int loadLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected void findView(View view) {
        saomaLinearlayout=(LinearLayout)view.findViewById(R.id.fragment_main_saoma_linearlayout);
        fukuanmaLinearlayout=(LinearLayout) view.findViewById(R.id.fragment_main_fukuanma_linearlayout);
        opLinearLayout=(LinearLayout) view.findViewById(R.id.fragment_main_op_linearlayout);
        gridView=(TZGridView)view.findViewById(R.id.gridview);
        // The tile list is kept in hcList so that the click handler in regListener resolves
        // positions against the same objects the adapter shows.
        hcList = HomeCategoryUtil.getHomeCategroy();
        HomeGategoryAdapter hgAdapter = new HomeGategoryAdapter(mContext, R.layout.list_home_category_item, hcList);
        gridView.setAdapter(hgAdapter);
        RoundLayout=(LinearLayout)view.findViewById(R.id.fragment_main_round_layout);
        guideViewPager=(ViewPager)view.findViewById(R.id.vPager);
        // Kept for building views later; loadImage and showTicketDialog create their own views
        // without it.
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    protected void regListener() {
        saomaLinearlayout.setOnClickListener(this);
        fukuanmaLinearlayout.setOnClickListener(this);
        opLinearLayout.setOnClickListener(this);

        // Each branch is chosen by the tile's id, not its position, so reordering the category
        // list does not change what a tile does.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final HomeCategory hc = hcList.get(position);
                // 充值
                if (HomeCategory.HC_CZ == hc.getId()) // check auth
                {
                    // An empty stored user name means nobody is logged in; login opens with flag 1
                    // and request code 1.
                    if (ShareUtils.getUserName(mContext).equals("")) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("flag", 1);
                        startActivityForResult(loginIntent, 1);
                    } else {
                        if (role != null) {
                            // Recorded before the server check so that goToTrade opens the
                            // recharge screen when the check succeeds.
                            tradeType = 2;
                            // 如果没有设置支付密码，跳去设置或修改支付密码
                            if (ShareUtils.getHasPayPwd(mContext).equals("1")) {
                                getCheckPWD();
                            } else {
                                Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
                                setPayIntent.putExtra("flag", 1);
                                // The owner (merRole "1") sets the password as role 1, everyone
                                // else as role 2.
                                if (merRole != null && merRole.equals("1")) {
                                    setPayIntent.putExtra("role", 1);
                                } else {
                                    setPayIntent.putExtra("role", 2);
                                }
                                startActivity(setPayIntent);
                            }
                        }
                    }
                }
                // 提现
                else if (HomeCategory.HC_TX == hc.getId()) // check auth
                {
                    if (ShareUtils.getUserName(mContext).equals("")) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("flag", 1);
                        startActivityForResult(loginIntent, 1);
                    } else {
                        if (role != null) {
                            // Marks withdrawal, which goToTrade later splits into the business or
                            // personal screen by merRole.
                            tradeType = 3;
                            // 如果没有设置支付密码，跳去设置或修改支付密码
                            if (ShareUtils.getHasPayPwd(mContext).equals("1")) {
                                getCheckPWD();
                            } else {
                                Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
                                setPayIntent.putExtra("flag", 1);
                                if (merRole != null && merRole.equals("1")) {
                                    setPayIntent.putExtra("role", 1);
                                } else {
                                    setPayIntent.putExtra("role", 2);
                                }
                                startActivity(setPayIntent);
                            }
                        }
                    }
                }
                // 退款申请
                else if (HomeCategory.HC_TK == hc.getId()) {
                    if (ShareUtils.getUserName(mContext).equals("")) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("flag", 1);
                        startActivityForResult(loginIntent, 1);
                    } else {
                        if (role != null) {
                            // Refund requests are only for role "2"; role "1" gets a toast, and
                            // any other value does nothing.
                            if (role.equals("2")) {// 普通小伙伴
                                Intent tuikuanRequest = new Intent(mContext, TuiKuanRequestActivity.class);
                                tuikuanRequest.putExtra("tradeType", 3);
                                tuikuanRequest.putExtra("role", 2);
                                startActivity(tuikuanRequest);
                            } else if (role.equals("1")) {
                                showToast("商户不可进行退款申请操作！");
                            }

                        }
                    }
                }
                // 退款处理
                else if (HomeCategory.HC_TKCL == hc.getId()) {
                    if (ShareUtils.getUserName(mContext).equals("")) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("flag", 1);
                        startActivityForResult(loginIntent, 1);
                    } else {
                        if (role != null) {
                            // Both refund tiles open TuiKuanRequestActivity with tradeType 3; the
                            // role extra (2 for a request, 1 for handling) is what tells them
                            // apart.
                            if (role.equals("1")) {
                                Intent tuikuanRequest = new Intent(mContext, TuiKuanRequestActivity.class);
                                tuikuanRequest.putExtra("tradeType", 3);
                                tuikuanRequest.putExtra("role", 1);
                                startActivity(tuikuanRequest);
                            } else {
                                showToast("只有店长才能进行此操作！");
                            }

                        }
                    }
                }
                // 天天惊喜
                else if (HomeCategory.HC_THSJ == hc.getId()) {
                    // Web pages need no login and open straight in ShopWebActivity.
                    ShopWebActivity.startActivity(mContext, HttpUrls.SHOP_ACT_SHARE_CALL(), "天天惊喜", true);
                }
                // 优惠券
                else if (HomeCategory.HC_YHQ == hc.getId()) {
                    ShopWebActivity.startActivity(mContext, HttpUrls.SHOP_Ticket_URL(), "优惠券", true);
                }
                // 付款
                else if (HomeCategory.HC_FK == hc.getId()) {
                    if (ShareUtils.getUserName(mContext).equals("")) {
                        Intent loginIntent = new Intent(mContext, LoginActivity.class);
                        loginIntent.putExtra("flag", 1);
                        startActivityForResult(loginIntent, 1);
                    } else {
                        // Paying is refused only to the owner, meaning role "1" together with
                        // merRole "1"; a role "1" user with any other merRole may pay.
                        if (role.equals("1") && merRole != null && merRole.equals("1")) {
                            showToast(R.string.shanghu_cant_fukuan);
                        } else {
                            tradeType = 1;
                            Log.d("tag", "ShareUtils.getHasPayPwd(mContext)==" + ShareUtils.getHasPayPwd(mContext));
                            if (ShareUtils.getHasPayPwd(mContext).equals("1")) {
                                getCheckPWD();
                            } else {
                                Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
                                setPayIntent.putExtra("flag", 1);
                                setPayIntent.putExtra("role", 2);
                                startActivity(setPayIntent);
                            }
                        }

                    }
                } else if (HomeCategory.HC_DK == hc.getId()) {
                    // A value from HttpUrls.getRandom is appended as the v parameter, so each open
                    // requests a distinct URL.
                    ShopWebActivity.startActivity(mContext, HttpUrls.SHOP_Credit_Apply + "?v=" + HttpUrls.getRandom(),
                            "我要贷款", true);
                }
            }
        });

    }

    @Override
    public void onHiddenChanged(boolean hidden) { //屏幕显示隐藏监听
        super.onHiddenChanged(hidden);
    }

    private void loadImage(final List<NoticeBean.NoticeList> noticeLists) {
        // On selection, dot i is switched on only when i equals the page index. For example, with
        // 3 ads and page 1 selected, dots 0 and 2 show off and dot 1 shows on.
        guideViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                for (int i = 0; i < roundImages.size(); i++) {
                    if (arg0 == i) {
                        roundImages.get(i).setImageResource(R.drawable.gallery_radio_on);
                    } else {
                        roundImages.get(i).setImageResource(R.drawable.gallery_radio_off);
                    }
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Both lists are rebuilt on each call; roundImages holds the dots and mRoundViews the
        // pages, with matching indexes.
        roundImages = new ArrayList<ImageView>();
        mRoundViews = new ArrayList<View>();
        AbImageDownloader imageLoader = new AbImageDownloader(mContext);
        if (noticeLists.size() > 0) {
            for (int i = 0; i < noticeLists.size(); i++) {
                // Final copy of the index so the click listener opens the ad it was built for.
                final int position = i;
                ImageView iv = new ImageView(mContext);
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The local placeholder shows until the downloader replaces it with the image at
                // picUrl.
                iv.setImageResource(R.drawable.temp);
                imageLoader.display(iv, noticeLists.get(i).getPicUrl());

                // 添加圆点
                ImageView roundImageView = new ImageView(mContext);

                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String contentUrl = noticeLists.get(position).getContentUrl();
                        // flag 2 makes ADDetailActivity load contentUrl as a web page, with the
                        // ad's title.
                        Intent intent = new Intent(getActivity(), ADDetailActivity.class);
                        intent.putExtra("title", noticeLists.get(position).getTitle());
                        intent.putExtra("flag", 2);// 加载web端网页
                        intent.putExtra("contentUrl", contentUrl);
                        startActivity(intent);
                    }
                });

                // Weight 0 with wrap-content size keeps each dot at its natural size; the 12
                // margins are in pixels.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 0);
                lp.setMargins(12, 0, 12, 0);

                roundImageView.setLayoutParams(lp);
                // 第一页初始为选中状态
                if (i == 0) {
                    roundImageView.setImageResource(R.drawable.gallery_radio_on);
                } else {
                    roundImageView.setImageResource(R.drawable.gallery_radio_off);
                }
                RoundLayout.addView(roundImageView);
                roundImages.add(roundImageView);
                mRoundViews.add(iv);
            }

            // 设置适配器
            titleAdaptet = new TitlePagerAdapter(mRoundViews);
            guideViewPager.setAdapter(titleAdaptet);

            // 设置广告定时更换开始
            if (thread == null) {
                thread = new Thread() {
                    public void run() {
                        while (true) {
                            handler.sendEmptyMessage(0);
                            try {
                                Thread.sleep(6000);
                            } catch (InterruptedException e) {
                                return; // 页面销毁，停止轮播
                            }
                        }
                    }

                };
                thread.start();
            }
        } else {
            // With no ads the pager is hidden, and no ticker is started.
            guideViewPager.setVisibility(View.GONE);
        }

    }

    private int Dp2Px(Context context, float dp) {
        // Rounds dp times density half-up. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
        // so 5 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void loadData() {

        // Login is gated here on the stored user id, while handleAbility gates on the user name;
        // both only read the table when the value is non-empty.
        userName = ShareUtils.getUserId(mContext);
        myDBHelper = new com.mz.businesstreasure.db.DBHelper(mContext);
        if (!userName.equals("")) {
            role = myDBHelper.querryFromUserInfo().getRole();
            merRole = myDBHelper.querryFromUserInfo().getMerRole();
        }

        // Registered on the host activity; onDestroyView unregisters it, so each loadData must be
        // matched by one onDestroyView.
        myBroadCastReceiver = new MyBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.mz.businesstreasure.login");
        getActivity().registerReceiver(myBroadCastReceiver, filter);

        // Runs before the ad request so that role and merRole are ready for any click.
        handleAbility(); // 判断是否已历经登录，如果登录，是属于商户，普通用，等信息
        getCharts();
    }

    private void getCharts() {
        // 广告数据请求
        HashMap<String, String> map = new HashMap<String, String>();
        // The same three pairs go into the signed map and the request params; the sign is computed
        // over the map, so both must change together or the server receives a signature that does
        // not match the params.
        map.put("data.type", "2");
        map.put("pageNum", "1");
        map.put("numPerPage", "4");
        String sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("data.type", "2");
        params.put("pageNum", "1");
        params.put("numPerPage", "4");
        params.put("sign", sign);
        // The reply comes back to onSuccess with HttpCodes.ADLISTRESULTCODE, which selects the
        // ad-list branch.
        mAbHttpUtil.post(HttpUrls.ADLISTURL, HttpCodes.ADLISTRESULTCODE, params, new MoneyFragmentResponseListener());
    }

    private final void getCheckPWD() {
        // tradeType must be set before this call; the response reuses it to decide which screen
        // opens.
        HashMap<String, String> map = new HashMap<String, String>();
        String UserName = ShareUtils.getUserName(mContext);
        // The user name is encoded with doDESEncode under HttpUrls.desKey, once for the signature
        // map and again for the params, so both carry the same value.
        map.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
        sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("data.userName", DESMD5Utils.doDESEncode(UserName, HttpUrls.desKey));
        params.put("sign", sign);
        // Routed by HttpCodes.CHECK_PAYPWDSTATE to the pay-password branch of
        // MoneyFragmentResponseListener.
        mAbHttpUtil.post(HttpUrls.CHECK_PAYPWDSTATE, HttpCodes.CHECK_PAYPWDSTATE, params, new MoneyFragmentResponseListener());
    }

    @Override
    public void requestServer() {

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        if (goldPricetimer != null)
            goldPricetimer.cancel();
    }

    @Override
    public void onClick(View v) {
        Intent loginIntent;
        switch (v.getId()) {
         // Scanning needs login; an employee (role "2") without a pay password is sent to set one
         // first, and every other logged-in user goes straight to the scanner.
         case  R.id.fragment_main_saoma_linearlayout://扫码
                if (ShareUtils.getUserName(mContext).equals("")) {
                    loginIntent = new Intent(mContext, LoginActivity.class);
                    loginIntent.putExtra("flag", 1);
                    startActivityForResult(loginIntent, 1);
                } else {
                    if ("2".equals(role)) {//雇员
                    // 如果没有设置支付密码，跳去设置支付密码
                        if(!ShareUtils.getHasPayPwd(mContext).equals("1")){
                        Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
                            setPayIntent.putExtra("flag", 1);
                            setPayIntent.putExtra("role",2);
                            startActivity(setPayIntent);
                            return;
                        }
                    }
                    Intent openCameraIntent = new Intent(mContext, SIDScanErWeiMaActivity.class);
                    // Request code 0; the scanned text returns in onActivityResult under the
                    // "result" extra.
                    startActivityForResult(openCameraIntent, 0);
                }
            break;
        case R.id.fragment_main_op_linearlayout://供销市场
            ShopWebActivity.startActivity(mContext, HttpUrls.OP_HOME_Index, "供销大市场", true);
            break;
        // Only role "1" may show a payment code; among them, those without a pay password are sent
        // to set one first.
        case R.id.fragment_main_fukuanma_linearlayout://付款码
                if (ShareUtils.getUserName(mContext).equals("")) {
                    loginIntent = new Intent(mContext, LoginActivity.class);
                    loginIntent.putExtra("flag", 1);
                    startActivityForResult(loginIntent, 1);
                } else {
                    if (role.equals("1")) {//商户
                        // 如果没有设置支付密码，跳去设置支付密码
                        if (!ShareUtils.getHasPayPwd(mContext).equals("1")) {// "1"说明已设置支付密码
                            Intent setPayIntent = new Intent(mContext, SetTradePwdActivity.class);
                            setPayIntent.putExtra("flag", 1);
                            if (merRole != null && merRole.equals("1")) {
                                setPayIntent.putExtra("role", 1);
                            } else {
                                setPayIntent.putExtra("role", 2);
                            }
                            startActivity(setPayIntent);
                            return;
                        }
                        Intent shoukuanIntent = new Intent(mContext, ReceiveActivity.class);
                        startActivity(shoukuanIntent);
                    }else{
                        Toast.makeText(mContext,"只有商户才能生成此二维码",Toast.LENGTH_SHORT).show();
                    }

                }

            break;
        default:
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) // 对二维码返回数据进行处理
    {
        // The request code is not checked, so any screen returning RESULT_OK lands here; what
        // happens next depends only on the "result" extra.
        if (resultCode == Activity.RESULT_OK) // 表示扫描成功，否则不会有Result_ok;
        {
            Bundle b = data.getExtras();
            String scanResult = b.getString("result");
            Log.d("tag", "scanResult--------" + scanResult);
            if (scanResult == null || "".equals(scanResult)) { // 如果结果为空，则直接返回.
                return;
            }
            // 如果是优惠券
            if (scanResult.startsWith("Ticket:")) {
                if ("1".equals(role)) {//商户
                    useTicket(scanResult);
                } else if ("2".equals(role) && "2".equals(merRole)) {
                    useTicket(scanResult);
                } else {
                    showToast(R.string.shanghu_cant_yhc);
                }
            } else { // 如果是一般
                // Any other payload is sent to the server for decoding, except for the owner (role
                // "1" and merRole "1"), who may not pay.
                if(role.equals("1") && merRole != null && merRole.equals("1")) {
                    showToast(R.string.shanghu_cant_fukuan);
                }else {
                    getMeassage(scanResult);
                }
            }
        }
    }

    private void loadAccountInfo() {
    }

    private void loadNoLogin() {
    }

    private void goToTrade(int tradeType) {
        // For example, tradeType 3 with merRole "1" opens TiXianBusinessActivity, while any other
        // merRole opens TiXianActivity. Values outside 1 to 3, such as the initial 0, open
        // nothing.
        switch (tradeType) {
            case 1:// 付款
                Intent fukuanIntent = new Intent(mContext, FuKuanActivity.class);
                startActivity(fukuanIntent);
                break;
            case 2:// 充值
                Intent chargeIntent = new Intent(mContext, RechargeActivity.class);

                if (merRole != null && merRole.equals("1")) {
                    chargeIntent.putExtra("isShoper", true);
                } else {
                    chargeIntent.putExtra("isShoper", false);
                }
                startActivity(chargeIntent);
                break;

            case 3:// 提现
                if (merRole != null && merRole.equals("1")) {
                    TiXianBusinessActivity.startActivity(mContext);
                } else {
                    Intent tixianIntent = new Intent(mContext, TiXianActivity.class);
                    startActivity(tixianIntent);
                }

                break;
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a change to the "userName" key on userShare marks the account info for refresh.
        if (sharedPreferences == userShare && key.equals("userName")) {
            isNeedRefreshInfo = true;
        }
    }

    /**
     * A single listener serves both the ad list and the pay-password check; onSuccess branches on
     * the result code passed to post.
     */
    class MoneyFragmentResponseListener extends AbStringHttpResponseListener {
        @Override
        public void onStart(int resultCode) {
        }

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            switch (resultCode) {
            case HttpCodes.ADLISTRESULTCODE:
                Log.d("tag", "广告图---content--" + content);
                try {
                    // A message code of "0" means success; any other code is dropped without a
                    // toast, and only a null parse shows fail_message.
                    NoticeBean noticeBean = NoticeBean.parser_2(content);
                    if (noticeBean != null) {
                        if (noticeBean.getMsg().getCode().equals("0")) {
                            AdsModel ads = new AdsModel(noticeBean.getData().getNoticeList());
                            // The ads travel to the handler as message 2 inside a Bundle, which
                            // requires AdsModel to be Serializable; loadImage then runs on the
                            // handler's thread.
                            Message message = handler.obtainMessage(2);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("ads", ads);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        showToast(R.string.fail_message);
                    }
                } catch (Exception e) {
                    Log.d("tag", "广告图---jiexi--异常" + e.getMessage());
                }
                break;

            case HttpCodes.CHECK_PAYPWDSTATE: // 校验支付功能
                Log.d("tag", "校验 支付功能---------content=" + content);
                try {
                    checkPayAbilityBean = CheckPayAbilityBean.parser_2(content);
                    if (checkPayAbilityBean != null) {
                        if (checkPayAbilityBean.getMsg().getCode().equals("0")) {
                            // State 1 continues to the screen stored in tradeType, and state 2
                            // shows a toast; any other state does nothing.
                            if (checkPayAbilityBean.getData().getPaypwdState() == 1) {// 成功
                                goToTrade(tradeType);
                            } else if (checkPayAbilityBean.getData().getPaypwdState() == 2) {// 失败
                                showToast(R.string.check_pay_ability);
                            }
                        } else {
                            // A non-"0" code shows the server's own message text.
                            showToast(checkPayAbilityBean.getMsg().getText());
                        }
                    } else {
                        showToast(R.string.get_data_fail);
                    }
                } catch (Exception e) {
                }
                break;
            }

        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            super.onFailure(statusCode, resultCode, content, error);
        }

        @Override
        public void onFinish(int resultCode) {
        }

    }

    /**
     * Handles the server's decoding of a scanned payment QR code into payee, role and amount.
     */
    class MessageResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            switch (resultCode) {
            case HttpCodes.DECODEQRTRADEMONEY:
                Log.d("tag", "扫描二维码-----" + content);
                try {
                    ErweimaBean erweimaBean = ErweimaBean.parser_2(content);
                    if (erweimaBean != null) {
                        if (erweimaBean.getMsg().getCode().equals("0")) {
                            String qrFlag = erweimaBean.getData().getQrFlag();
                            String merName = erweimaBean.getData().getMerName();
                            String encryptContent = erweimaBean.getData().getEncryptContent();
                            // The decrypted text is split by underscore position. For
                            // "a_bob_2x_150_z" the underscores sit at 1, 5, 8 and 12, giving
                            // skName "bob", role "2" (one character after the second underscore)
                            // and money "150".
                            String jiemiStr = Encrypter.doDESDecode(encryptContent, HttpUrls.desKey);
                            int firstIndex = jiemiStr.indexOf("_", 0);
                            int twoIndex = jiemiStr.indexOf("_", firstIndex + 1);
                            // With fewer than four underscores, an index becomes -1 and a
                            // substring throws; the catch then shows service_error.
                            int threeIndex = jiemiStr.indexOf("_", twoIndex + 1);
                            int foreIndex = jiemiStr.indexOf("_", threeIndex + 1);
                            String skName = jiemiStr.substring(firstIndex + 1, twoIndex);
                            // This local role shadows the field and describes the payee, not the
                            // current user.
                            String role = jiemiStr.substring(twoIndex + 1, twoIndex + 2); // 取到普通或商户
                            String money = jiemiStr.substring(threeIndex + 1, foreIndex);
                            Log.d("tag", "skName---" + skName + "---role=" + role + "---money=" + money);

                            Intent intent = new Intent(mContext, FuKuanPayActivity.class);
                            intent.putExtra("skAcount", skName);
                            intent.putExtra("tradeAmountTotal", money);
                            intent.putExtra("merName", merName);
                            intent.putExtra("payMethod", "1");
                            // qrFlag comes from the server response rather than from the decrypted
                            // text.
                            intent.putExtra("qrFlag", qrFlag); // 标识扫描商户还是小伙伴二维码
                            intent.putExtra("role", role);
                            intent.putExtra("bossUserName", erweimaBean.getData().getBossUserName());
                            startActivityForResult(intent,REQUEST_FUKUAN );
                        } else {
                            showToast(erweimaBean.getMsg().getText());
                        }
                    } else {
                        showToast(R.string.get_data_fail);
                    }
                } catch (Exception e) {
                    showToast(R.string.service_error);
                }
                break;
            default:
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

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            // Failures are only logged; the user sees no message.
            Log.e("tag", "onFailure---" + statusCode);
        }
    }

    class TicketUseListener extends AbStringHttpResponseListener {

        /**
         * Overrides the variant without a result code, because useTicket posts without one. A
         * retCode of "0" opens the success dialog.
         */
        @Override
        public void onSuccess(int statusCode, String content) {
            try {
                BaseRespInfo bean = BaseRespInfo.parser(content);
                if (bean == null) {
                    showToast(R.string.get_data_fail);
                } else if ("0".equals(bean.getRetCode())) {
                    showTicketDialog();
                } else {
                    showToast(bean.getRetMsg());
                }
            } catch (Exception e) {
                showToast(R.string.service_error);
            }

        }

    }

    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each login broadcast rereads role and merRole, so later clicks use the new account.
            if (intent.getAction().equals("com.mz.businesstreasure.login")) {
                Log.d("tag", "收到登录广播  main");
                handleAbility();
            }

        }
    }

    private void useTicket(String data) {
        String shopNo = ShareUtils.getShopNo(mContext);
        // For "Ticket:T9Shop:XYZ", i = 7 and j = 9, so ticket is "T9"; j then moves to 14, giving
        // shop "XYZ".
        int i = data.indexOf("Ticket:") + "Ticket:".length();
        int j = data.indexOf("Shop:");
        // A code without "Shop:" is rejected before any substring is taken.
        if (j < 0) { // 码里没有商户
            showToast(R.string.shanghu_Ticket_Shop);
            return;
        }
        String ticket = data.substring(i, j);

        j = j + "Shop:".length();
        String shop = data.substring(j);
        // The decoded shop must equal the stored shop number, and both must be non-empty, or no
        // request is sent.
        String imgShopNo = CookieUtil.decode(shop);

        if (shopNo != null && !"".equals(shopNo) && imgShopNo != null && !"".equals(imgShopNo) && shopNo.equals(imgShopNo)) {
            AbRequestParams params = new AbRequestParams();
            params.put("ticketNo", ticket);
            // The shop part is sent as scanned, still undecoded.
            params.put("shopNo", shop);
            params.put("userName", CookieUtil.encodeUserName(ShareUtils.getUserName(mContext)));
            // Posted without a result code, so TicketUseListener's two-argument onSuccess receives
            // the reply.
            mAbHttpUtil.post(HttpUrls.SHOP_Ticket_Use, params, new TicketUseListener());
        } else {
            showToast(R.string.shanghu_Ticket_Shop);
        }
    }

    private void getMeassage(String id) {
        HashMap<String, String> map = new HashMap<String, String>();
        // The raw scanned text is both signed and sent; the reply is routed by
        // HttpCodes.DECODEQRTRADEMONEY.
        map.put("data.qrContent", id);
        sign = DESMD5Utils.dsigndispost(map);
        AbRequestParams params = new AbRequestParams();
        params.put("data.qrContent", id);
        params.put("sign", sign);
        mAbHttpUtil.post(HttpUrls.DECODEQRTRADEMONEY, HttpCodes.DECODEQRTRADEMONEY, params, new MessageResponseListener());
    }

    public void showTicketDialog() {
        // Each call replaces the dialog field, and the button listeners dismiss through that
        // field, so they act on the newest dialog.
        dialog = new Dialog(mContext, R.style.Translucent_NoTitle);
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_info, null);
        ((TextView) view.findViewById(R.id.dialog_title)).setText("提示");
        ((TextView) view.findViewById(R.id.dialog_info)).setText("成功使用优惠券");
        Button bt_cancle = (Button) view.findViewById(R.id.bt_confirm_cancle);
        bt_cancle.setText("关闭");
        Button bt_sure = (Button) view.findViewById(R.id.bt_confirm_sure);
        bt_sure.setText("查看");
        bt_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        bt_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看优惠券
                UseTicketActivity.startActivity(mContext);
                dialog.dismiss();
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // Width is set after show, as screen width minus 100 px; a 1080 px wide display gives 980.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = display.getWidth() - 100;
        dialog.getWindow().setAttributes(lp);
    }

    // 处理用户是否登录,相关的业务处理
    private void handleAbility() {
        // Without a user name, role and merRole keep whatever values they already had.
        userName = ShareUtils.getUserName(mContext);
        mDBHelper = new com.mz.businesstreasure.db.DBHelper(mContext);
        if (!userName.equals("")) {
            role = mDBHelper.querryFromUserInfo().getRole();
            merRole = mDBHelper.querryFromUserInfo().getMerRole();
        }
        Log.d("tag", "mainFragment---role-------=" + role + "------merRole=" + merRole);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in loadData.
        getActivity().unregisterReceiver(myBroadCastReceiver);
        if (thread != null) {
            // The interrupt wakes the ticker from its sleep and ends it; clearing the field lets
            // loadImage start a new one after the view is rebuilt.
            thread.interrupt();
            thread = null;
        }
        // Drops any page advance still queued, so none arrives after the view has been destroyed.
        handler.removeMessages(0);
    }

    // 广告轮播及广告数据加载
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0 advances the carousel; 2 carries a new ad list from MoneyFragmentResponseListener.
            switch (msg.what) {
            case 0:
                // Wraps around: with 4 pages at index 3, position 4 exceeds 3 and resets to 0.
                int position = guideViewPager.getCurrentItem() + 1;
                if (position > mRoundViews.size() - 1) {
                    position = 0;
                }
                guideViewPager.setCurrentItem(position);
                break;

            case 2:
                // A null ads model leaves the carousel as it was.
                AdsModel ads = (AdsModel) msg.getData().get("ads");
                if (ads != null) {
                    loadImage(ads.getAdLists());
                }
                break;
            }
        }
    };

}
