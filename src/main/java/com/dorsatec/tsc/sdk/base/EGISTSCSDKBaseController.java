/*
 * Base for request controllers. It tracks whether a request is running and how many attempts have
 * been made, and isPermited caps attempts at three. ObtainListener carries either the user token
 * or a failure back to the caller.
 */
package com.dorsatec.tsc.sdk.base;

public class EGISTSCSDKBaseController {

    protected static final String SUCCEED = "0"; // 请求成功
    protected static final int MAX_RUN_COUNT = 3; // 最大请求次数
    protected boolean isRunning ; // 是否运行中
    protected int runCount; // 运行请求的次数
    public boolean isRunning() {
        return isRunning;
    }

    public void setRunning(boolean running) {
        isRunning = running;
    }

    public int getRunCount() {
        return runCount;
    }

    public void setRunCount(int runCount) {
        this.runCount = runCount;
    }
    //  是否允许继续请求
    public boolean  isPermited(){
        // runCount 0, 1 or 2 allows another request; at 3 it does not.
        return runCount<MAX_RUN_COUNT;
    }
    // 释放资源
    public void recycle() {}


    interface ObtainListener {
        void obtainSucceed(String userToken);

        void obtainFailed();
    }
}
