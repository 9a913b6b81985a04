/*
 * Keeps one lazily created SDK object that logs users in per code type, builds one EGISTSCView per
 * code type and tracks the clock offset those views and decoded codes use. init copies the app id,
 * partner code and key from EgisDID, hands setup to EGISTSCBaseSDK and then starts an NTP query
 * whose result returns through onRefresh, which stores the offset in memory and in
 * SharedPreferences. login and preGenerate request a native library update, log in or reuse the
 * cached token, and on their first run start a daemon Timer whose task posts to a Handler that
 * renews the token of every registered code type each period. generateTSCView builds a view only
 * for a logged-in code type, logging in first if needed. stopTSCView tears the view and login
 * entry down, and stops the timer once no code types remain.
 */
package com.dorsatec.tsc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.dorsatec.sdk.security.base.EGISActionCallback;
import com.dorsatec.sdk.security.base.EGISContext;
import com.dorsatec.sdk.security.base.EGISMessage;
import com.dorsatec.sdk.security.base.EGISSessionManagerHelper;
import com.dorsatec.sdk.security.base.EgisDID;
import com.dorsatec.tsc.ntp.EGISTSCNtpConfigModel;
import com.dorsatec.tsc.ntp.EGISTSCNtpSync;
import com.dorsatec.tsc.sdk.base.EGISTSCBaseSDK;
import com.dorsatec.tsc.sdk.base.EGISTSCContext;
import com.dorsatec.tsc.sdk.base.EGISTSCThirdPartyInfoModel;
import com.dorsatec.tsc.util.CommonUtil;
import com.dorsatec.tsc.util.NetWorkUtil;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

public class EGISTSCSDK extends EGISTSCBaseSDK implements EGISTSCNtpSync.OnRefreshListener {
    /**
     * 1440 * 60 * 1000 = 86,400,000 ms, i.e. 24 hours. isOutOfTime compares the age of the stored
     * token save time against this value.
     */
    public static long TIMEOUT = 1440 * 60 * 1000L; // userToken 的过期时间
    /******************** tsc 修改这里  ********************/
    private static String sdkVersion = "4.2"; // sdk 的版本号
    private static String SO_NAME = "libtsc"; // so 文件名
    /**
     * Derived from SO_NAME, so it is "libtsc.so".
     */
    private static String SO_NAME_FULL = SO_NAME + ".so"; // so 文件全名
    /**
     * Relative REST paths on the server; they hold no host part of their own.
     */
    protected static String CHECK_SO_URL = "/rest/authority/checknewalgorithm"; // 检查是否需要更新so文件的接口
    protected static String CHECK_SO_DOWNLOAD = "/rest/authority/downLoad/algorithm"; // 下载so文件的接口
    public static String CHECK_USER_BIND = "/rest/authority/userbind";

    /******************** tsc 修改这里  ********************/

    private static final String SO_DIR = "so";
    /**
     * 15 * 60 * 1000 = 900,000 ms. The token refresh task first fires one period after the timer
     * starts, then at this fixed rate.
     */
    public static int period = 15 * 60 * 1000; //刷新的间隔

    /**
     * NTP server settings used by the no-list syncTime overloads. init replaces them with the list
     * from EGISTSCContext; setModels can replace them later.
     */
    protected  List<EGISTSCNtpConfigModel> models;

    /**
     * Filled in init from the EgisDID context. Passed on to the native library update request.
     */
    private String appKey;
    /**
     * Filled in init. Passed on to the native library update and to every view's create config.
     */
    private String partnerCode;

    /**
     * 多个view
     **/
    private Map<String, EGISTSCView> egisDCViews;

    /**
     * Processor count times three plus two; on a 4-core device this is 4 * 3 + 2 = 14.
     */
    private final static int count = Runtime.getRuntime().availableProcessors() * 3 + 2; // 线程数
    private static EGISTSCSDK EGISDynamicCodeSDK; // 单例

    /**
     * Set to true after each successful view build in generateTSCView.
     */
    private boolean isDCViewCreated = false; // 是否已经创建

    /***对时失败后重试的次数**/
    private static int MAX_TIMES = 3;
    /**
     * Static counter of consecutive NTP failures that had no callback attached. It is reset to 0
     * on success and after the fallback to the saved offset.
     */
    private static int failedTimes = 0;

    public static final int TIME_CHECK_TEXT = 0;
    public static final int TIME_CHECK_BUTTON = 1;
    public static final int TIME_CHECK_IMAGE = 2;

    /**
     * The timer and refreshTokenTimerTask are created together when timer is null, and are
     * cancelled and nulled together in stopTSCView, so both stay null or both stay set.
     */
    private Timer timer;
    private RefreshTokenTimerTask refreshTokenTimerTask;
    private final static int updateToken =1;
    /**
     * Built with the Handler(Callback) constructor, so it runs on the Looper of whichever thread
     * first called login or preGenerate; that thread needs a Looper.
     */
    private Handler updateHandler;
    /**
     * One-shot listener for the clock sync in progress. onRefresh reports to it once, then clears
     * it.
     */
    private EGISActionCallback syncTimeCallBack;

    /**
     * Private so that only getInstance creates the object.
     */
    private EGISTSCSDK() {
        egisDCViews = new HashMap<String, EGISTSCView>();
    }


    public void setModels(List<EGISTSCNtpConfigModel> models) {
        this.models = models;
    }

    public List<EGISTSCNtpConfigModel> getModels() {
        return models;
    }

    /**
     * 获取实例
     *
     * @param context
     * @return
     */
    public static EGISTSCSDK getInstance(Context context) {
        // Lazily created singleton. The context is filled in again if it was lost, and the first
        // caller's context is kept otherwise. Before EgisDID.init there is no app id yet (init
        // sets it then); a clock sync needs none.
        if (EGISDynamicCodeSDK == null) {
            EGISDynamicCodeSDK = new EGISTSCSDK();
            EGISContext egisContext = EGISSessionManagerHelper.getEgisContext();
            EGISDynamicCodeSDK.setSDKId(egisContext == null ? null : egisContext.getAppId());
            EGISDynamicCodeSDK.setContext(context);
        }
        if (EGISDynamicCodeSDK.getContext() == null) {
            EGISDynamicCodeSDK.setContext(context);
        }
        return EGISDynamicCodeSDK;
    }

    public static String getVersion() {
        return sdkVersion;
    }

    /**
     * SDK 初始化
     */
    @Override
    public void init(Context context, EGISTSCContext egisContext, final EGISActionCallback callback) {
        this.context = context;
        EgisDID commonSDK = EgisDID.getInstance(context);
        // Replaces the SDK id set in getInstance with the app id that EgisDID now holds.
        setSDKId(commonSDK.getEgisContext().getAppId());
        partnerCode = commonSDK.getEgisContext().getPartnerCode();
        appKey = commonSDK.getEgisContext().getAppKey();
        // Base server URL, later handed to the native library update in checkSoFile.
        baseBindUrl = egisContext.getUrl();
        models=egisContext.getModels();
        // Wraps the caller's callback. A base success still counts as a failure with status 101
        // when no device id is available. A real success reports status 0, and the base class's
        // own message is never passed on.
        super.init(context, egisContext, new EGISActionCallback() {
            @Override
            public void actionSucceed(EGISMessage message) {
                if (getDeviceId() == null) {
                    EGISMessage failMessage = new EGISMessage();
                    failMessage.setStatus(101);
                    if (callback != null) {
                        callback.actionFailed(failMessage);
                    }
                } else {
                    if (callback != null) {
                        EGISMessage successMessage = new EGISMessage();
                        successMessage.setStatus(0);
                        callback.actionSucceed(successMessage);
                    }
                }

            }

            @Override
            public void actionFailed(EGISMessage message) {
                EGISMessage failMessage = new EGISMessage();
                failMessage.setStatus(101);
                if (callback != null) {
                    callback.actionFailed(failMessage);
                }
            }
        });
        //对时
        syncTime();
    }


    /**
     * 设置TSC view 的刷新间隔
     */
    public void setRefreshTimePeriod(long time) {
        // Writes a static field of EGISTSCView, so the interval applies across all code types
        // rather than to one view.
        EGISTSCView.period = time;
    }

    /**
     * 关闭定时刷新
     */
    public void stopTSCView(String codeType) {
        //关闭定时器清空数据
        if (egisDCViews != null && egisDCViews.containsKey(codeType)) {
            // Stops the view's timer before recycling it, so a refresh does not touch released
            // resources. The view is then dropped, so startTSCView can no longer resume it.
            EGISTSCView view = egisDCViews.get(codeType);
            view.stopTimer();
            view.recycle();
            egisDCViews.remove(codeType);
        }

        // Removing the login entry keeps the periodic refresh from renewing the token for this
        // code type.
        Map<String, EGISTSCThirdPartyInfoModel> map = getEGISThirdPartyInfoModels();
        if (map != null && map.containsKey(codeType)) {
            map.remove(codeType);
        }

        // Once the last code type is gone, the task and timer are cancelled and nulled. The next
        // login or preGenerate then creates a fresh timer and handler.
        if(map.keySet().size()<1 && timer !=null && refreshTokenTimerTask!=null){
            map.clear();
            //停止定时刷新token
            refreshTokenTimerTask.cancel();
            //停止定时器
            timer.cancel();
            timer=null;
            refreshTokenTimerTask=null;
        }
    }

    //返回对时得到的时间差 毫秒数
    public long getDifferTime(){
        // Offset in milliseconds held by the base class, as last set by onRefresh or by the file
        // fallback.
        return super.getTimeStamp();
    }

    /**
     * 返回tsp 或者 tscview 使用的时间戳
     * @return
     */
    public String getCurrentTimeByOffset(){
        // Current time shifted by the clock offset, formatted by CommonUtil.
        return CommonUtil.getCurrentTimeStr(getDifferTime());
    }



    /**
     * 暂停刷新，最小化的时候调用
     */
    public void pauseTSCView(String codeType) {
        // Only stops the timer. The view and its token stay, so startTSCView can resume the same
        // view.
        if (egisDCViews != null && egisDCViews.containsKey(codeType)) {
            egisDCViews.get(codeType).stopTimer();
        }
    }

    /**
     * 开始刷新，第二次create可以直接调用这个方法
     */
    public void startTSCView(String codeType) {
        if (egisDCViews != null && egisDCViews.containsKey(codeType)) {
            egisDCViews.get(codeType).startTimer();
        }
    }

    @Override
    public void login(final String codeType, final String userAccount, EGISActionCallback lCallback){

        // The update runs with a no-op callback, so login goes ahead whatever the update's
        // outcome.
        checkSoFile(context, null);
        String userToken = getUserTokenFromSharedPrefrence(context);
        // An empty token is the default when none was saved or after clearUserToken. In that case
        // a full login reports to the caller. Otherwise hasLogined answers the caller with the
        // cached token, and a second login with no callback renews it quietly.
        if ("".equals(userToken)) {
            super.login(codeType, userAccount, lCallback);
        } else {
            super.hasLogined(codeType, userAccount, lCallback);
            super.login(codeType, userAccount, null);
        }


        // Only the first call creates the timer and handler. Later calls reuse them, so there is
        // one refresh loop for all code types.
        if (timer == null) {
            // Daemon timer, so its thread does not keep the process alive.
            timer = new Timer(true);
            refreshTokenTimerTask = new RefreshTokenTimerTask(updateToken);
            //定时刷新复合token
            timer.scheduleAtFixedRate(refreshTokenTimerTask, period, period);
            // Assigned after scheduling. This works because the task's first run comes a full
            // period later, by which time updateHandler is set.
            updateHandler=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == updateToken) {
                        // Serialises refresh passes, so two posted messages do not renew tokens at
                        // the same time.
                        synchronized (updateHandler) {
                            if (NetWorkUtil.isNetworkAvailable(context)) {
                                //如果网络正常 刷新token
                                Map<String, EGISTSCThirdPartyInfoModel> map = getEGISThirdPartyInfoModels();
                                Map<String, EGISTSCThirdPartyInfoModel> tempMap = new HashMap<>();
                                //为了防止死锁，copy
                                synchronized (map) {
                                    Set<String> tempKeys = map.keySet();
                                    Iterator<String> tempIt = tempKeys.iterator();
                                    while (tempIt.hasNext()) {
                                        String key=tempIt.next();
                                        if (map.containsKey(key)) {
                                            EGISTSCThirdPartyInfoModel model = map.get(key);
                                            tempMap.put(key, model);
                                        }
                                    }
                                }
                                Set<String> keys = tempMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String key=it.next();
                                    if (tempMap.containsKey(key)) {
                                        EGISTSCThirdPartyInfoModel model = tempMap.get(key);
                                        // While online, every registered code type is logged in
                                        // again, whatever the token's age.
                                        EGISTSCSDK.super.login(key, model.getUserAccount(), null);
                                    }
                                }

                            }else{
                                //先判断token是否过期
                                Map<String, EGISTSCThirdPartyInfoModel> map = getEGISThirdPartyInfoModels();
                                Map<String, EGISTSCThirdPartyInfoModel> tempMap = new HashMap<>();
                                //为了防止死锁，copy
                                synchronized (map) {
                                    Set<String> tempKeys = map.keySet();
                                    Iterator<String> tempIt = tempKeys.iterator();
                                    while (tempIt.hasNext()) {
                                        String key=tempIt.next();
                                        if (map.containsKey(key)) {
                                            EGISTSCThirdPartyInfoModel model = map.get(key);
                                            tempMap.put(key, model);
                                        }
                                    }
                                }
                                Set<String> keys = tempMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String key=it.next();
                                    if (tempMap.containsKey(key)) {
                                        EGISTSCThirdPartyInfoModel model = tempMap.get(key);
                                        // While offline, one stored save time decides for all code
                                        // types. For example, a token saved 25 hours ago
                                        // (90,000,000 ms > 86,400,000) triggers a login attempt.
                                        // One saved 2 hours ago is reused through hasLogined.
                                        if(isOutOfTime(getUserTokenCurrentTimeFromSharedPrefrence(context))){
                                            EGISTSCSDK.super.login(key, model.getUserAccount(), null);
                                        }else{
                                            EGISTSCSDK.super.hasLogined(key, model.getUserAccount(), null);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    // Returning false lets the Handler also run its own handleMessage after this
                    // callback.
                    return false;
                }
            });
        }
    }


    /**
     * Repeats the steps of login. Both methods share the timer, task and handler fields, so
     * whichever runs first sets up the single refresh loop.
     */
    public void preGenerate(final String codeType, final String userAccount, EGISActionCallback lCallback) {
        checkSoFile(context, null);
        String userToken = getUserTokenFromSharedPrefrence(context);
        if ("".equals(userToken)) {
            super.login(codeType, userAccount, lCallback);
        } else {
            super.hasLogined(codeType, userAccount, lCallback);
            super.login(codeType, userAccount, null);
        }


        if (timer == null) {
            timer = new Timer(true);
            refreshTokenTimerTask = new RefreshTokenTimerTask(updateToken);
            //定时刷新复合token
            timer.scheduleAtFixedRate(refreshTokenTimerTask, period, period);
            updateHandler=new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.what == updateToken) {
                        synchronized (updateHandler) {
                            if (NetWorkUtil.isNetworkAvailable(context)) {
                                //如果网络正常 刷新token
                                Map<String, EGISTSCThirdPartyInfoModel> map = getEGISThirdPartyInfoModels();
                                Map<String, EGISTSCThirdPartyInfoModel> tempMap = new HashMap<>();
                                //为了防止死锁，copy
                                synchronized (map) {
                                    Set<String> tempKeys = map.keySet();
                                    Iterator<String> tempIt = tempKeys.iterator();
                                    while (tempIt.hasNext()) {
                                        String key=tempIt.next();
                                        if (map.containsKey(key)) {
                                            EGISTSCThirdPartyInfoModel model = map.get(key);
                                            tempMap.put(key, model);
                                        }
                                    }
                                }
                                Set<String> keys = tempMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String key=it.next();
                                    if (tempMap.containsKey(key)) {
                                        EGISTSCThirdPartyInfoModel model = tempMap.get(key);
                                        EGISTSCSDK.super.login(key, model.getUserAccount(), null);
                                    }
                                }

                            }else{
                                //先判断token是否过期
                                Map<String, EGISTSCThirdPartyInfoModel> map = getEGISThirdPartyInfoModels();
                                Map<String, EGISTSCThirdPartyInfoModel> tempMap = new HashMap<>();
                                //为了防止死锁，copy
                                synchronized (map) {
                                    Set<String> tempKeys = map.keySet();
                                    Iterator<String> tempIt = tempKeys.iterator();
                                    while (tempIt.hasNext()) {
                                        String key=tempIt.next();
                                        if (map.containsKey(key)) {
                                            EGISTSCThirdPartyInfoModel model = map.get(key);
                                            tempMap.put(key, model);
                                        }
                                    }
                                }
                                Set<String> keys = tempMap.keySet();
                                Iterator<String> it = keys.iterator();
                                while (it.hasNext()) {
                                    String key=it.next();
                                    if (tempMap.containsKey(key)) {
                                        EGISTSCThirdPartyInfoModel model = tempMap.get(key);
                                        if(isOutOfTime(getUserTokenCurrentTimeFromSharedPrefrence(context))){
                                            EGISTSCSDK.super.login(key, model.getUserAccount(), null);
                                        }else{
                                            EGISTSCSDK.super.hasLogined(key, model.getUserAccount(), null);
                                        }
                                    }
                                }

                            }
                        }
                    }
                    return false;
                }
            });
        }

    }


    /**
     * 创建单个的二维码
     *
     * @param externalId       第三方唯一标识符
     * @param configTscViewModel  EGISDCViewItemDesModel 集合 描述需要显示的组件
     * @param generateTSCCreateCallback 二维码 已经生成的回调
     */
    public void generateTSCView(final String codeType, final String externalId, final ConfigTscViewModel configTscViewModel, final GenerateTSCCreateCallback generateTSCCreateCallback) {
        // A logged-in code type gets its view built at once. Otherwise a login with externalId as
        // the user account comes first, and the same build runs in its success callback.
        if (super.isThisCodeTypeLogined(codeType)) {
            Map<String, EGISTSCThirdPartyInfoModel> maps = getEGISThirdPartyInfoModels();
            if (maps.containsKey(codeType)) {
                EGISTSCThirdPartyInfoModel model = maps.get(codeType);
                EGISTSCView EGISDCView = new EGISTSCView(context);
                EGISDCView.setCodeType(codeType);
                EGISDCView.setPgsDCViewItemDesModels(configTscViewModel.getEgisDCViewItemDesModels()); // 设置managedView 中显示的item
                EGISDCView.setSidesMargin(configTscViewModel.getSidesMargin());
                // Library version saved under "so_version". It is "10" when no version was ever
                // stored.
                String version = context.getSharedPreferences("so_versionfile",
                        Context.MODE_PRIVATE).getString("so_version", "10");
                // Hands the view the device id, this code type's token, the current clock offset
                // and the library version it needs to produce codes.
                EGISDCView.setDCViewCreateConfig(getDeviceId(), model.getUserToken(), getTimeStamp(), partnerCode, version);
                EGISDCView.setGenerateTSCCreateCallback(generateTSCCreateCallback);
                EGISDCView.create();
                EGISDCView.startTimer();
                // Keeps at most one view per code type. The earlier view's timer is stopped and it
                // is recycled before the new view takes its place in the map.
                isDCViewCreated = true;
                // Only one view is kept per codeType. A new view replaces an earlier one, whose
                // timers are stopped and bitmaps recycled.
                if (egisDCViews.containsKey(codeType)) {
                    egisDCViews.get(codeType).stopTimer();
                    egisDCViews.get(codeType).recycle();
                    egisDCViews.remove(codeType);
                }
                egisDCViews.put(codeType, EGISDCView);
            } else {
                EGISMessage message=new EGISMessage();
                message.setStatus(101);
                // Logged in but with no login entry for this code type: the caller gets
                // createFailed with status 101.
                generateTSCCreateCallback.createFailed(message);
            }
        } else {
            // The code type was not logged in: externalId is passed as the user account, and the
            // view is built only if that login succeeds.
            login(codeType, externalId, new EGISActionCallback() {
                @Override
                public void actionSucceed(EGISMessage message) {
                    Map<String, EGISTSCThirdPartyInfoModel> maps = getEGISThirdPartyInfoModels();
                    if (maps.containsKey(codeType)) {
                        EGISTSCThirdPartyInfoModel model = maps.get(codeType);
                        EGISTSCView EGISDCView = new EGISTSCView(context);
                        EGISDCView.setCodeType(codeType);
                        EGISDCView.setPgsDCViewItemDesModels(configTscViewModel.getEgisDCViewItemDesModels()); // 设置managedView 中显示的item
                        EGISDCView.setSidesMargin(configTscViewModel.getSidesMargin());
                        String version = context.getSharedPreferences("so_versionfile",
                                Context.MODE_PRIVATE).getString("so_version", "10");
                        EGISDCView.setDCViewCreateConfig(getDeviceId(), model.getUserToken(), getTimeStamp(), partnerCode, version);
                        EGISDCView.setGenerateTSCCreateCallback(generateTSCCreateCallback);
                        EGISDCView.create();
                        EGISDCView.startTimer();
                        isDCViewCreated = true;
                        // Same replacement rule as the direct path: the older view is stopped and
                        // recycled before the new view is stored.
                        if (egisDCViews.containsKey(codeType)) {
                            egisDCViews.get(codeType).stopTimer();
                            egisDCViews.get(codeType).recycle();
                            egisDCViews.remove(codeType);
                        }
                        egisDCViews.put(codeType, EGISDCView);
                    } else {
                        EGISMessage failMessage=new EGISMessage();
                        failMessage.setStatus(101);
                        generateTSCCreateCallback.createFailed(failMessage);
                    }

                }

                @Override
                public void actionFailed(EGISMessage message) {
                    EGISMessage failMessage=new EGISMessage();
                    failMessage.setStatus(101);
                    // Any login failure is reported as status 101; the original failure message is
                    // not forwarded.
                    generateTSCCreateCallback.createFailed(failMessage);
                }
            });
        }

    }

    /**
     * 保证存在so文件
     */
    private void checkSoFile(Context context, EGISActionCallback callback) {
        EGISSDKSoController egisSDKSoController = EGISSDKSoController.getInstance();
        // Native libraries live in the app's private "so" directory, made by Context.getDir.
        egisSDKSoController.setSoDir(context.getDir(SO_DIR, Context.MODE_PRIVATE).getPath());
        // Sets a no-op callback on the shared controller, replacing whatever callback an earlier
        // caller had set.
        egisSDKSoController.setEGISActionCallback(new EGISActionCallback() {
            @Override
            public void actionSucceed(EGISMessage message) {

            }

            @Override
            public void actionFailed(EGISMessage message) {

            }
        });

        egisSDKSoController.updateSo(context, baseBindUrl, getDeviceId(), partnerCode, EGISSessionManagerHelper.getEgisContext().getAppId(), appKey,"");
    }


    /**
     * 获取tsp码      如果不存在则或返回null
     */
    public  String getTSPCode(String codeType) {
       // Null when no view exists for the code type, for example after stopTSCView.
       return egisDCViews != null && egisDCViews.containsKey(codeType) ? egisDCViews.get(codeType).getTSPCode() :null;
    }


    /**
     *  获取tsc 码  如果不存在则或返回null
     */
    public String getTSCViewCode(String codeType) {
       return egisDCViews != null && egisDCViews.containsKey(codeType) ? egisDCViews.get(codeType).getEncodeVal() :null;
    }

    /**
     * 获取userToken 字符串
     * @param codeType
     * @return
     */
    public String getUserToken(String codeType) {
        // Null when the code type has no login entry.
        String userToken = null;
        Map<String, EGISTSCThirdPartyInfoModel> maps = getEGISThirdPartyInfoModels();
        if (maps.containsKey(codeType)) {
            EGISTSCThirdPartyInfoModel model = maps.get(codeType);
            userToken = model.getUserToken();
        }
        return userToken;
    }

    /**
     * 解析tsc 码，返回codeType 和 拼接了当前时间的码
     *
     * @param tscCode
     * @return
     */
    public String[] decodeTscCode(String tscCode) {
        String[] ss = null;
        int length = tscCode.length();

        // With matches(), "[0-9]*" has to cover the whole string, so only all-digit codes are
        // accepted.
        Pattern pattern = Pattern.compile("[0-9]*");
        // For a 23-digit code, the first 3 digits become the code type. The other 20 digits have
        // the offset-adjusted time string appended. Any other length, or any non-digit, returns
        // null.
        if (length == 23 && pattern.matcher(tscCode).matches()) {
            ss = new String[2];
            String codeType = tscCode.substring(0, 3);
            String rTscCode = tscCode.substring(3);
            String timeStr = getCurrentTimeByOffset();
            String s = rTscCode + timeStr;

            ss[0] = codeType;
            ss[1] = s;
        }

        return ss;
    }

    /**
     * 解析18位的tsc 码，返回codeType 和 拼接了当前时间的码
     *
     * @param tscCode
     * @return
     */
    public String[] decodeTscCode2(String tscCode) {
        String[] ss = null;
        int length = tscCode.length();

        Pattern pattern = Pattern.compile("[0-9]*");
        if (length == 18 && pattern.matcher(tscCode).matches()) {
            ss = new String[2];
            // With both cuts at length, ss[0] is all 18 digits and rTscCode is empty. So ss[1]
            // holds only the current time string.
            String codeType = tscCode.substring(0, length);
            String rTscCode = tscCode.substring(length);
            String timeStr = getCurrentTimeByOffset();
            String s = rTscCode + timeStr;

            ss[0] = codeType;
            ss[1] = s;
        }

        return ss;
    }


    //对时的回调
    @Override
    public void onRefresh(int statu,long differTime) {
        // A status of 1 means the NTP query succeeded and differTime is the new offset.
        if (statu == 1) {
            setTimeStamp(differTime);
            // Saved so that getDifferTimeByFile can serve it after repeated sync failures or a
            // restart.
            saveDifferTimeByFile(differTime);
            failedTimes = 0;
            if(syncTimeCallBack!=null){
                EGISMessage msg=new EGISMessage();
                msg.setStatus(0);
                syncTimeCallBack.actionSucceed(msg);
                // Cleared so that this result reaches the callback only once, and later syncs do
                // not call it again.
                syncTimeCallBack=null;
            }
        } else {
            // With a caller callback attached, a failure is reported with status 101 and no retry
            // happens.
            if(syncTimeCallBack!=null){
                EGISMessage msg=new EGISMessage();
                msg.setStatus(101);
                syncTimeCallBack.actionFailed(msg);
                syncTimeCallBack=null;
            }else{
                // failedTimes starts at 0 and the test is <= 3. So up to four retries run (at
                // counts 0, 1, 2 and 3) before the saved offset is used. Each retry goes through
                // syncTime() with a null callback, so it stays on this path.
                if (failedTimes <= MAX_TIMES) {
                    syncTime();
                    failedTimes++;
                } else {
                    // Resets the counter, so a later failure starts a new set of four retries.
                    failedTimes = 0;
                    //如果多次对时失败，使用之前保存的差时
                    setTimeStamp(getDifferTimeByFile());
                }
            }
        }

    }

    private void saveDifferTimeByFile(long differTime){
        if (context == null)
            return;
        SharedPreferences share = context.getSharedPreferences(DIFFER_TIME_NAME, Context.MODE_PRIVATE);
        // commit() writes synchronously, so the offset is on disk before onRefresh goes on.
        share.edit().putLong(DIFFER_TIME_KEY, differTime).commit();
    }

    /**
     * The SharedPreferences file and key shared by saveDifferTimeByFile and getDifferTimeByFile.
     */
    private static final String DIFFER_TIME_NAME = "differ_time_name";
    private static final String  DIFFER_TIME_KEY= "differ_time_key";


    @Override
    @SuppressLint("UseSparseArrays")
    public void saveUserTokenToSharedPrefrence(Context context,String userToken){
        // The token and its save time are kept in the "TSC_SDK" preferences. The time is stored as
        // a decimal millisecond string, which isOutOfTime later parses.
        SharedPreferences mySharedPreferences= context.getSharedPreferences("TSC_SDK",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("userToken", userToken);
        editor.putString("currentTime", ""+System.currentTimeMillis());
        editor.commit();
    }

    @SuppressLint("UseSparseArrays")
    public void clearUserToken(Context context){
        SharedPreferences mySharedPreferences= context.getSharedPreferences("TSC_SDK",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putString("userToken", "");
        editor.putString("currentTime", ""+System.currentTimeMillis());
        editor.commit();
    }




    //如果由于某些原因正常的time 获取不到的话，就只能从这里拿，这份差时是本地保存的
    private long getDifferTimeByFile(){
        // Reads the saved offset, which is 0 if none was ever saved. Without a context it returns
        // the in-memory offset, so that offset stays unchanged.
        long differTime = 0;
        if (context != null) {
            SharedPreferences share = context.getSharedPreferences(DIFFER_TIME_NAME, Context.MODE_PRIVATE);
            differTime = share.getLong(DIFFER_TIME_KEY, 0);
        }else{
            differTime=getDifferTime();
        }
        return differTime;
    }


    /**
     * Receives the code produced by a view, or createFailed with status 101 when login or the
     * login-entry lookup fails.
     */
    public interface GenerateTSCCreateCallback {
        void createTSCDigitalCode(EGISTSCModel egisTSCModel);

        void createTSCQrCode(EGISTSCModel egisTSCModel);

        void createTSCBarCode(EGISTSCModel egisTSCModel);

        void createFailed(EGISMessage message);
    }



    public interface TSCViewLocationChangeCallback {
          void onTscViewLocationChanged(int width, int height);
    }

    public interface CheckTimeCallback {
        void checkTimeFinish(EGISCheckTimeResultModel checkTimeResultModel);

        void checkTimeStart();
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public String  getUserTokenFromSharedPrefrence(Context context){
        SharedPreferences mySharedPreferences= context.getSharedPreferences("TSC_SDK",
                Context.MODE_PRIVATE);
        // Returns "" when no token was saved, which is the value login tests for.
        String userToken=mySharedPreferences.getString("userToken","");
        return userToken;
    }

    @Override
    public String getUserTokenCurrentTimeFromSharedPrefrence(Context context){
        SharedPreferences mySharedPreferences= context.getSharedPreferences("TSC_SDK",
                Context.MODE_PRIVATE);
        // Returns "" when no save time was stored.
        String currentTime=mySharedPreferences.getString("currentTime","");
        return currentTime;
    }

    private boolean isOutOfTime(String time){
        boolean flag=false;
        // Parses the stored millisecond string; an empty string makes Long.valueOf throw
        // NumberFormatException. The comparison is strict, so a token exactly 86,400,000 ms old
        // still counts as valid.
        long ti=Long.valueOf(time);
        if(System.currentTimeMillis()- ti> TIMEOUT){
            flag=true;
        }
        return flag;
    }

     /**
      * Runs on the Timer's thread and only posts a message, so token renewal happens on
      * updateHandler's thread.
      */
     class RefreshTokenTimerTask extends TimerTask{
         private int updateTag;
         RefreshTokenTimerTask(int updateTag){
             this.updateTag=updateTag;
         }
        @Override
        public void run() {
            // Needs updateHandler to be set. It is assigned right after the task is scheduled, one
            // period before the first run.
            Message msg=updateHandler.obtainMessage(updateTag);
            msg.sendToTarget();
        }
    }

    public void syncTime(){
        syncTime(models,null);
    }

    public void syncTime(EGISActionCallback syncTimeCallBack){
        syncTime(models,syncTimeCallBack);
    }

    /**
     * Stores the callback before the query starts, replacing any callback still waiting from an
     * earlier sync.
     */
    public void syncTime(List<EGISTSCNtpConfigModel> models,EGISActionCallback syncTimeCallBack){
        this.syncTimeCallBack=syncTimeCallBack;
        try {
            EGISTSCNtpSync nTPTimeUpdateUtil = new EGISTSCNtpSync();
            // Results arrive through onRefresh on this singleton.
            nTPTimeUpdateUtil.setOnRefreshListener(this);
            nTPTimeUpdateUtil.queryTime(models);
        } catch (SocketException e) {
            // Socket and I/O errors from queryTime are printed and not rethrown, so callers of
            // syncTime see no exception.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
