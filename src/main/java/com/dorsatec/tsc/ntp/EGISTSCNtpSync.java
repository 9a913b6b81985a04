/*
 * Queries several NTP servers at once, one thread each, and reports a single result to a listener
 * on the thread that started the query. The first response to arrive is kept under a lock, and
 * every later one is dropped. A failure message is sent only once the failures reach the number of
 * opened connections and no response has been stored. The Handler callback closes every socket
 * opened so far and then hands the listener either FAILED or SUCCEED with the clock offset.
 */
package com.dorsatec.tsc.ntp;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.net.ntp.TimeInfo;

/**
 * Ntp     时间同步工具类
 * 时间同步         对外接口
 * 1，提供不同Ntp服务器的时间同步
 * 2，采用UDP 协议进行信息获取，失败后，默认返回系统时间状态
 * 3，多服务器连接超时处理（连接或读取超时30s）
 */
public class EGISTSCNtpSync implements Handler.Callback{
    private OnRefreshListener onRefreshListener;
    /**
     * Delay in milliseconds before a result or failure message is delivered to the Handler.
     */
    public static final int animationDelay = 500;
    private static final int timeOutDuration = 30000; //默认连接超时
    private List<EGISTSCNtpClient> clients;
    private Handler handler;
    private int conns=0; // 连接次数
    private int failedTimes=0; // 失败次数
    private boolean result=false;//判断当前UI 回调是否已经被回调了
    private TimeInfo info;
    /**
     * 同步时间走着配置文件请求
     * @param configs 配置文件会默认采用 time.apple.com 进行同步时间
     */
    public void queryTime(final List<EGISTSCNtpConfigModel> configs) throws IOException, SocketException {
        // The Handler binds to the calling thread's Looper, so queryTime must be called on a
        // thread that has one, and handleMessage runs on that thread.
        handler = new Handler(this);
        // A null or empty list still runs one query, using a config built from the system
        // properties or defaults.
        if(configs == null || configs.size()==0){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    EGISTSCNtpConfigModel config = new EGISTSCNtpConfigModel();
                    query(config);

                }
            }).start();

        }else{

            // Each config gets its own thread, and all of them race. Only the first successful
            // response is used.
            for (int i=0;i<configs.size();++i){
                final EGISTSCNtpConfigModel model =configs.get(i);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        query(model);

                    }
                }).start();
            }
        }
    }

    /**
     * 刷新界面会称刷新差值给调用者刷新界面
     */
    public interface OnRefreshListener{
        /**
         * Status values passed to onRefresh. On FAILED, differTime is always 0.
         */
        public static final int FAILED = 0;
        public static final int SUCCEED = 1;
        void onRefresh(int status,long differTime);
    }

    /**
     * 外界设置更新界面监听
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * 应用UDP ntp 进行时间同步获取
     * @param model
     */
    private void query(EGISTSCNtpConfigModel model) {

        // The client is recorded so that handleMessage can close every socket, including ones
        // still blocked waiting for a reply.
        final EGISTSCNtpClient client = new EGISTSCNtpClient();
        if(clients==null){
            clients=new ArrayList<EGISTSCNtpClient>();
        }
        clients.add(client);
        // The timeout must be set before open(), because it is applied to the socket when it is
        // created; here that is 30 s for connect and read.
        client.setDefaultTimeout(timeOutDuration);
        try {
            client.open();
            // conns counts only sockets that opened, and checkFailed compares failedTimes against
            // it.
            conns++;
            InetAddress hostAddr = InetAddress.getByName(model.getEGISTSCTimeSynchronizeHostURL());
            TimeInfo tempInfo = client.getTime(hostAddr,model.getEGISTSCTimeSynchronizeHostPort(),model.isEGISTSCTimeSynchronizeIsAuth());
            // The lock on this makes the test-and-set of result atomic across query threads, so
            // only the first response is stored and posted.
            synchronized (this){
                if(!result){ // 针对存在回调成功后不进行后续处理
                    info=tempInfo;
                    result=true;
                    // what 1 marks success. handleMessage treats any value other than -1 as
                    // success and reads info.
                    handler.sendEmptyMessageDelayed(1,animationDelay);
                }
            }

        } catch (Exception e) {
            // Any exception counts as a failure here, whether from DNS lookup, the socket timeout
            // or an I/O error.
            failedTimes++;
            checkFailed();
        }
    }

    /**
     *  检查是否失败
     */
    private void checkFailed() {
        // For example, with 3 sockets opened, the third failure (failedTimes 3 >= conns 3) posts
        // -1, but only while info is still null.
        if(failedTimes>=conns&&info==null){
            handler.sendEmptyMessageDelayed(-1,animationDelay);
        }
    }

    /**
     * 关闭UDP 链接
     */
    private void closeSysnClients() {
        if(clients!=null&&clients.size()!=0){
            for (EGISTSCNtpClient client:clients
                 ) {
                if(client!=null){
                    client.close();

                }
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Closing the sockets first makes any receive() still blocked throw. Those threads then
        // count a failure, but because info is already set, checkFailed posts no second message.
        closeSysnClients();
        if(msg.what==-1){
            //刷新失败
            if(onRefreshListener!=null){
                onRefreshListener.onRefresh(OnRefreshListener.FAILED,0);
            }
        }else{
            // computeDetails derives the offset from the request and reply timestamps. getOffset
            // is in milliseconds and gives the server clock relative to the local one.
            info.computeDetails();
            long differTime = info.getOffset();
            if(onRefreshListener!=null){
                onRefreshListener.onRefresh(OnRefreshListener.SUCCEED,differTime);
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }
}
