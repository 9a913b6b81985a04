/*
 * Handles the sign-in screen for a phone number and password. A valid form is sent as DES-encoded,
 * signed fields to the login endpoint. LoginResponseListener handles every reply, routed by result
 * code. On success it stores the user in the local database and in ShareUtils, broadcasts a login
 * action, and may open gesture verification. It then binds a push alias built from the device
 * number and user name. A broadcast receiver registered in loadData and removed in onDestroy
 * finishes this screen whenever that login action arrives, including the broadcast this screen
 * sends itself.
 */
package com.mz.businesstreasure.more;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.ralnoren.ldsjar.viewutils.CustomLoadingDialog;
import com.mz.businesstreasure.R;
import com.mz.businesstreasure.activity.BaseActivity;
import com.mz.businesstreasure.activity.GestureVerifyActivity;
import com.mz.businesstreasure.bean.LoginBean;
import com.mz.businesstreasure.bean.MsgBean;
import com.mz.businesstreasure.db.DBHelper;
import com.mz.businesstreasure.http.HttpCodes;
import com.mz.businesstreasure.http.HttpUrls;
import com.mz.businesstreasure.utils.DESMD5Utils;
import com.mz.businesstreasure.utils.PatternUtil;
import com.mz.businesstreasure.utils.ShareUtils;
import com.mz.businesstreasure.views.TitleActivity;

import java.util.HashMap;

/** 登录 **/
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_phone, et_pwd;
    private Button bt_login;
    private String phone = "", pwd = "";
    private TextView tv_phone, tv_pwd;
    private DBHelper dbHelper;
    /**
     * Holds the user built from the last successful login or set-password reply; its fields are
     * copied into ShareUtils right after it is assigned.
     */
    private LoginBean.User user;
    /**
     * Starts at 0 and is set to 1 only after a successful login or set-password reply has been
     * stored.
     */
    public int loginState = 0;
    private MyBroadCastReceiver myBroadCastReciver;
    private TextView tv_forgetPwd;
    int flag = 1;

    @Override
    protected int loadLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void findView() {
        title = (TitleActivity) findViewById(R.id.login_title);
        et_phone = (EditText) findViewById(R.id.et_login_phone);
        et_pwd = (EditText) findViewById(R.id.et_login_pwd);
        bt_login = (Button) findViewById(R.id.bt_login);
        tv_phone = (TextView) findViewById(R.id.tv_login_phone);
        tv_pwd = (TextView) findViewById(R.id.tv_login_pwd);
        tv_forgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
    }

    @Override
    protected void regListener() {
        title.setRightClick(this);
        bt_login.setOnClickListener(this);
        tv_forgetPwd.setOnClickListener(this);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void loadData() {

        dbHelper = new DBHelper(this);
        // The flag is read as a string extra, so it must be passed as a String. When it is absent
        // or empty, flag falls back to 1. A value that is not numeric makes parseInt throw
        // NumberFormatException.
        String s_flag = getIntent().getStringExtra("flag");
        if (s_flag != null && !"".equals(s_flag))
            flag = Integer.parseInt(s_flag);
        else
            flag = 1;


        title.setBackClick(this);
        title.setLeftVisible(View.VISIBLE);
        title.setTitle("登录");
        title.setRightText("注册");
        title.setRightTextViewVisible(View.VISIBLE);

        // The receiver is registered here and unregistered in onDestroy. onDestroy therefore
        // depends on loadData having run, because unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        myBroadCastReciver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.mz.businesstreasure.login");
        registerReceiver(myBroadCastReciver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myBroadCastReciver);
    }

    @Override
    protected void reqServer() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the forgot-password link and the register text open RegisterActivity. Only the
            // int flag extra differs: 2 here and 1 for registering.
            case R.id.tv_forget_pwd:
                Intent it = new Intent(this, RegisterActivity.class);
                it.putExtra("flag", 2);
                startActivity(it);
                break;

            case R.id.bt_login:
                // Input is trimmed before checking. The checks run in a fixed order: empty phone,
                // phone format, empty password, password format. Only the first failing check
                // shows a toast, and the request is sent only when all four pass.
                phone = et_phone.getText().toString().trim();
                pwd = et_pwd.getText().toString().trim();
                if (phone.equals("")) {
                    showToast("手机号不能为空！");
                } else if (!PatternUtil.isPhoneNo(phone)) {
                    showToast("请输入正确的手机号！");
                } else if (pwd.equals("")) {
                    showToast("密码不能为空！");
                } else if (!PatternUtil.isPassworld(pwd)) {
                    showToast("请输入6~16位字母或数字的密码！");
                } else {
                    login(phone, pwd);
                }
                break;
            case R.id.title_back_imageview:
                finish();
                break;
            case R.id.title_right_textview:

                Intent intent_ = new Intent(this, RegisterActivity.class);
                intent_.putExtra("flag",1);
                startActivity(intent_);
                break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login(String phone, String pwd) {
        // The same two DES-encoded values go into both maps and params. The sign is computed from
        // maps only, so any field added to the request must be added to both with the same encoded
        // value.
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("data.userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
        maps.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
        String sign = DESMD5Utils.dsigndispost(maps);

        AbRequestParams params = new AbRequestParams();
        params.put("data.userName", DESMD5Utils.doDESEncode(phone, HttpUrls.desKey));
        params.put("data.loginPwd", DESMD5Utils.doDESEncode(pwd, HttpUrls.desKey));
        params.put("sign", sign);
        // The LOGINRESULTCODE result code is what routes the reply to the login branch of
        // LoginResponseListener.onSuccess.
        mAbHttpUtil.post(HttpUrls.LOGIN, HttpCodes.LOGINRESULTCODE, params, new LoginResponseListener());
    }

    /**
     * 将别名和设备号绑定
     */
    private void setJpushAlias() {
        // getInfo() is called again for each use. When its first entry is empty, the method only
        // logs and no alias request is sent.
        if (getInfo().get(0).isEmpty()) {
            Log.d("tag", "登录获取设备号失败");
        } else {
            //用户名绑定设备
            //设置格式为 android_设备号_用户名
            String jpushAlias = "android_" + getInfo().get(0) + "_" + ShareUtils.getUserName(LoginActivity.this);
            HashMap<String, String> maps = new HashMap<String, String>();
            maps.put("data.userName", DESMD5Utils.doDESEncode(ShareUtils.getUserName(LoginActivity.this), HttpUrls.desKey));
            maps.put("data.jpushAlias", DESMD5Utils.doDESEncode(jpushAlias, HttpUrls.desKey));
            String sign = DESMD5Utils.dsigndispost(maps);

            AbRequestParams params = new AbRequestParams();
            params.put("data.userName", DESMD5Utils.doDESEncode(ShareUtils.getUserName(LoginActivity.this), HttpUrls.desKey));
            params.put("data.jpushAlias", DESMD5Utils.doDESEncode(jpushAlias, HttpUrls.desKey));
            params.put("sign", sign);
            // This reuses LoginResponseListener with the SETJPUSH_ALIAS code. The screen is
            // finished by onFinish or onFailure for that code rather than right here.
            mAbHttpUtil.post(HttpUrls.SETJPUSH_ALIAS, HttpCodes.SETJPUSH_ALIAS, params, new LoginResponseListener());
        }
    }

    /**
     * 监听—登录
     */
    class LoginResponseListener extends AbStringHttpResponseListener {

        @Override
        public void onSuccess(int statusCode, int resultCode, String content) {
            super.onSuccess(statusCode, resultCode, content);
            // The result code passed to mAbHttpUtil.post picks the branch. Codes with no case here
            // are ignored.
            switch (resultCode) {
                case HttpCodes.LOGINRESULTCODE:
                    Log.d("tag", "登录-----" + content);
                    try {
                        // Any exception thrown in this block is only logged. The toast, result and
                        // alias steps after it are skipped, and the screen stays open.
                        LoginBean loginBean = LoginBean.parser_2(content);
                        if (loginBean != null) {
                            if (loginBean.getMsg().getCode().equals("0")) {
                                // The user is rebuilt field by field from the parsed reply. These
                                // eleven constructor arguments must stay in the order
                                // LoginBean.User expects.
                                user = new LoginBean.User(loginBean.getData().getUser().getId(), loginBean.getData().getUser().getHeadPic(), loginBean.getData().getUser().getUserName(), loginBean.getData().getUser().getOpenState(), loginBean.getData().getUser().getBuyId(), loginBean.getData().getUser().getAuthState(), loginBean.getData().getUser().getRole(), loginBean.getData().getUser().getMerName(), loginBean.getData().getUser().getMerRole(), loginBean.getData().getUser().getHasPayPwd(), loginBean.getData().getUser().getMerNo());
                                //插入数据库
                                dbHelper.insertUser(user);
                                showToast("登录成功");
                                // These preferences are written before setJpushAlias runs, because
                                // that method reads the user name back through
                                // ShareUtils.getUserName.
                                ShareUtils.setUserName(mContext, user.getUserName());
                                ShareUtils.setUserId(mContext, user.getId());
                                ShareUtils.setUserRole(mContext, user.getRole());
                                ShareUtils.setShopNo(mContext, user.getMerNo());
                                Log.d("tag", "---------haspaypwd="+user.getHasPayPwd());
                                ShareUtils.setHasPayPwd(mContext, user.getHasPayPwd());
                                ShareUtils.setUserMerRole(mContext, user.getMerRole());
                                loginState = 1;
                                Intent intent = new Intent();
                                intent.setAction("com.mz.businesstreasure.login");
                                // This screen's own MyBroadCastReceiver also listens for this
                                // action, so the broadcast finishes this screen as well as any
                                // other registered listener.
                                sendBroadcast(intent);

                                // The stored gesture password is looked up by user name. A
                                // non-empty value other than "close" opens GestureVerifyActivity
                                // before this screen finishes.
                                String pwd = dbHelper.queryHandPassByUserEmail(user.getUserName());
                                if(!pwd.isEmpty() && !pwd.equals("close")){
                                    //表示有手势密码
                                    Intent intent_hand = new Intent(LoginActivity.this, GestureVerifyActivity.class);
                                    startActivity(intent_hand);
                                }
                                // Result code 2 tells the calling activity that the login
                                // succeeded. It is set before finish() so the caller receives it.
                                setResult(2);
                                setJpushAlias();
                                finish();
                            } else {
                                showToast(loginBean.getMsg().getText());
                            }
                        }
                    } catch (Exception e) {
                        Log.d("tag", "登录数据存储异常");
                    }
                    break;
                // The set-password reply is stored the same way as a login reply, except that
                // hasPayPwd is not saved and no gesture check runs. This branch does not call
                // finish() itself.
                case HttpCodes.SETLOGINPWDCODE:
                    Log.d("tag", "设置登录密码---" + content);
                    try {
                        LoginBean loginBean = LoginBean.parser_2(content);
                        if (loginBean != null) {
                            if (loginBean.getMsg().getCode().equals("0")) {
                                user = new LoginBean.User(loginBean.getData().getUser().getId(), loginBean.getData().getUser().getHeadPic(), loginBean.getData().getUser().getUserName(), loginBean.getData().getUser().getOpenState(), loginBean.getData().getUser().getBuyId(), loginBean.getData().getUser().getAuthState(), loginBean.getData().getUser().getRole(), loginBean.getData().getUser().getMerName(), loginBean.getData().getUser().getMerRole(), loginBean.getData().getUser().getHasPayPwd(), loginBean.getData().getUser().getMerNo());
                                //插入数据库
                                dbHelper.insertUser(user);
                                showToast("设置成功并登录");
                                ShareUtils.setUserName(mContext, user.getUserName());
                                ShareUtils.setUserId(mContext, user.getId());
                                ShareUtils.setShopNo(mContext, user.getMerNo());
                                ShareUtils.setUserRole(mContext, user.getRole());
                                ShareUtils.setUserMerRole(mContext, user.getMerRole());
                                loginState = 1;
                                Intent intent = new Intent();
                                intent.setAction("com.mz.businesstreasure.login");
                                sendBroadcast(intent);
                               setResult(2);
                                setJpushAlias();
                            }
                            else
                                showToast(loginBean.getMsg().getText());
                        }
                    } catch (Exception e) {
                        Log.d("tag", "登录数据存储异常");
                    }
                    break;
                // The parsed code is read but does not change the flow. An unparsable reply or an
                // exception only shows a failure toast.
                case HttpCodes.SETJPUSH_ALIAS: //设置设备号返回值
                    Log.d("tag", "设置设备号-----" + content);
                    try {
                        MsgBean message = MsgBean.parser(content);
                        if (message != null) {
                            // 结果码只被读取，不做处理
                            message.getMsg().getCode().equals("0");
                        } else {
                            showToast(R.string.get_data_fail);
                        }
                    } catch (Exception e) {
                        showToast(R.string.fail_message);
                    }
                    break;

            }
        }

        @Override
        public void onStart(int resultCode) {
            // The loading dialog is shown only for the login and set-password requests. The alias
            // request runs without it.
            switch (resultCode) {
                case HttpCodes.LOGINRESULTCODE:
                case HttpCodes.SETLOGINPWDCODE:
                     CustomLoadingDialog.showDialog(LoginActivity.this.mContext);
                    break;
            }

        }

        @Override
        public void onFailure(int statusCode, int resultCode, String content, Throwable error) {
            Log.d("denglu    statusCode=", statusCode + "");
            // The failure toast is shown for every result code, before any code-specific handling.
            showToast("网络异常" + content);
            switch (resultCode) {
                case HttpCodes.LOGINRESULTCODE:
                case HttpCodes.SETLOGINPWDCODE:
                    try {
                        // removeDialog is wrapped in a try block, so a failure to dismiss the
                        // dialog is only logged.
                        CustomLoadingDialog.removeDialog();
                    }catch (Exception e){
                        Log.d("tag", "onfailure登录加载框异常");
                    }
                    break;
                case HttpCodes.SETJPUSH_ALIAS:
                    // A failed alias request still closes the screen, so the user is not left on
                    // the login form after a successful login.
                    finish();
            }
        }

        @Override
        public void onFinish(int resultCode) {
            // Both onFailure and onFinish dismiss the dialog and finish on the alias code. Their
            // try blocks keep a second dismissal from escaping as an exception.
            switch (resultCode) {
                case HttpCodes.LOGINRESULTCODE:
                case HttpCodes.SETLOGINPWDCODE:
                    try {
                        CustomLoadingDialog.removeDialog();
                    }catch (Exception e){
                        Log.d("tag", "onfailure登录加载框异常");
                    }
                    break;
                case HttpCodes.SETJPUSH_ALIAS:
                    finish();

            }
        }
    }

    /**
     * It finishes the activity on the login action. Because this screen registers it, every
     * successful login broadcast closes any open login screen.
     */
    class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.mz.businesstreasure.login")) {
                finish();
            }
        }
    }
}
