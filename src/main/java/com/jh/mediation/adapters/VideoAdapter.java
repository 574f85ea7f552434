/*
 * Base for video ad adapters, driving a request state machine over subclass SDK calls.
 * startloadVideo checks in turn that the activity is alive, the failure cap, the stop flag, the
 * request interval and the count limit. It then sets STATE_REQUEST, arms a timeout runnable and
 * calls the subclass's startRequestAd. Success, failure and timeout each act only while the state
 * is still STATE_REQUEST, so the first to arrive wins. Results are posted through one Handler,
 * delayed when they come within 500 ms of the request start. Closing a video resets the state and
 * immediately starts the next load. Events are counted in AdCountManager under per-platform and
 * per-zone keys.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.jh.utils.AdCountManager;
import com.jh.utils.FullScreenManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.SharedPreferencesUtil;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import listener.AdListener2;

public abstract class VideoAdapter extends BaseAdapter {

    /**
     * One preference key shared by every video adapter, holding the last load failure in epoch
     * seconds.
     */
    private static final String KEY_FAILED_LOAD_TIME = "key_failed_load_video_time";

    //请求时间间隔
    protected double mReqInter = 0;
    protected AdListener2 coreListener;

    private int mFailTime = 0;
    /**
     * Loading stops once mFailTime exceeds this. With a config cap of 3, the fourth failure makes
     * mFailTime 4, and later starts are refused until a success resets the count.
     */
    private double mMaxReqFailTimes = 9999999;    //拉取失败最大次数

    protected boolean isVideoClose;
    private Handler mHandler;

    private long mFirstRequestTime;

    /**
     * Set by stopLoad and cleared only in the constructor, so a stopped adapter refuses every
     * later start.
     */
    private boolean mStopLoad = false; //停止加载

    /**
     * Posted for getReqOutTime() when a request starts. If a result already moved the state away
     * from STATE_REQUEST, it does nothing.
     */
    private Runnable TimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("TimeDownRunnable run video : " + adPlatConfig.platId);
            if (mState != STATE_REQUEST) {
                LogUtil.LogD(getClass().getSimpleName() + "video time out 已触发过回调，不重复接收");
                return;
            }
            setLoadFail("time out");
            reportTimeOutFail();
            if (coreListener != null) {
                coreListener.onVideoAdFailedToLoad(VideoAdapter.this, "time out");
            }
        }
    };

    public VideoAdapter(Context context, AdConfigApplovin adzConfig, AdPlatConfig adPlatConfig, AdListener2 listener2) {
        ctx = context;
        this.adzConfig = adzConfig;
        this.adPlatConfig = adPlatConfig;
        coreListener = listener2;
        // Handler() binds to the constructing thread's Looper, so the adapter must be built on a
        // thread that has one; timeouts and delayed results run there.
        mHandler = new Handler();

        if(this.adPlatConfig.maxReqFailTimes > 0){
            mMaxReqFailTimes = this.adPlatConfig.maxReqFailTimes;
        }

        // A subclass's getDelayReqTime takes precedence over the config's reqInter; the config
        // value applies only when the override returns 0.
        if(getDelayReqTime() != 0){
            mReqInter = getDelayReqTime();
        }else if(this.adPlatConfig.reqInter > 0){
            mReqInter = this.adPlatConfig.reqInter;   //默认请求间隔
        }

        mStopLoad = false;

    }

    /**
     * Only swaps the config objects; the failure cap and request interval worked out in the
     * constructor stay as they were.
     */
    public void reSetConfig(AdConfigApplovin adConfig, AdPlatConfig adPlatConfig){
        adzConfig = adConfig;
        this.adPlatConfig = adPlatConfig;
    }

    @Override
    public abstract boolean isLoaded();

    public int getDelayBackTime(){
        return 0;
    }

    /**
     * 请求间隔时间
     */
    public long getDelayReqTime(){
        return 0;
    }

    /**
     * Subclasses returning true make the request interval count from the last stored failure
     * instead of the last request start.
     */
    public boolean isFailedReload(){
        return false;
    }

    /**
     * 缓存逻辑只限定adapter销毁时使用
     */
    public abstract void onFinishClearCache();
    public abstract boolean startRequestAd();  //返回false表示失败
    @Override
    public abstract void startShowAd();
    @Override
    public abstract void onPause();
    @Override
    public abstract void onResume();

    /**
     * Only cancels the pending timeout; the state and listener are left alone.
     */
    public void notifyCallbacks() {
        if (mHandler != null) {
            mHandler.removeCallbacks(TimeDownRunnable);
        }
    }

    public void customCloseAd(){
        // isVideoClose guards against a second close, so the close callback and reload happen once
        // per show.
        if(isVideoClose) {
            return;
        }
        isVideoClose = true;
        notifyCloseVideoAd();
        FullScreenManager.getInstance(ctx).removeFullScreenView();
    }


    @Override
    public void finish() {
        onFinishClearCache();
        coreListener = null;
    }

    @Override
    public void stopLoad() {
        mStopLoad = true; //停止加载
        // Clears every pending post on this Handler, including the timeout and any delayed success
        // or failure. A request in flight then gets no result from this class.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    @Override
    public double getAdPriorityPercent() {
        // Sorting key. Priority 2 with percent 0.3 and platId 661 gives 2.3 * 100 + 0.000661 =
        // 230.000661; the tiny platId part separates otherwise equal entries.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000d;
    }

    @Override
    public Double getShowNumPercent() {
        LogUtil.LogDByDebug("adPlatConfig.percent : " + adPlatConfig.percent);
        // Reads the "_2" key that setNumCount(2) writes on each show. For example, 3 shows at
        // percent 0.5 gives 6.0; since the division is in double, a percent of 0 yields Infinity,
        // or NaN with no shows.
        double adShowTimes = AdCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2");
        return adShowTimes / adPlatConfig.percent;
    }

    @Override
    public boolean handle(int apiId) {
        // apiId is ignored; any call just starts a load and reports false.
        startloadVideo();
        return false;
    }

    @Override
    public void notifyRequestAdSuccess() {
        // A result that comes within 500 ms of the request start is posted 500 ms later. A result
        // at 200 ms is therefore delivered at about 700 ms, while one at 800 ms is posted with no
        // delay.
        long delayTime = System.currentTimeMillis() - mFirstRequestTime < 500 ? 500 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delaySuccess();
            }
        }, delayTime);
    }

    @Override
    public void notifyRequestAdFail(String msg) {
        long delayTime = System.currentTimeMillis() - mFirstRequestTime < 500 ? 500 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayFail(msg);
            }
        }, delayTime);
    }

    private void delayFail(String msg) {
        // A timeout or an earlier result has already left STATE_REQUEST, so this late failure is
        // ignored.
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdFail 已触发过回调，不重复接收");
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestVideoAdFail:" + msg);
        mHandler.removeCallbacks(TimeDownRunnable);
        reportRequestAdFail(msg);
        // Records the failure time, sets STATE_FAIL and increments mFailTime before the listener
        // is told, so a reload started from the callback sees the new count.
        setLoadFail("fail");
        if (coreListener != null) {
            coreListener.onVideoAdFailedToLoad(this, msg);
        }
    }

    private void delaySuccess() {
        if (mState != STATE_REQUEST) {
            LogUtil.LogD(getClass().getSimpleName() + "video notifyRequestVideoAdSuccess 已触发过回调，不重复接收");
            return;
        }
        LogUtil.LogD(getClass().getSimpleName() + " notifyRequestVideoAdSuccess");
        // A success resets the consecutive-failure count that startloadVideo checks against the
        // cap.
        mFailTime = 0;
        mState = STATE_SUCCESS;
        mHandler.removeCallbacks(TimeDownRunnable);

        if(isCacheRequest()){
            reportRequestAdScucess();
        }
        // Type 1 counts a load success, next to 0 for a request, 2 for a show, 3 for a click and
        // 16 for a completion elsewhere in this class.
        setNumCount(1);
        if (coreListener != null) {
            coreListener.onVideoAdLoaded(VideoAdapter.this);
        }
    }

    @Override
    public void notifyShowAd() {

    }

    @Override
    public void notifyShowAdError(int code, String errorMessage) {
        reportShowAdError(code, errorMessage);
    }

    @Override
    public void notifyClickAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyClickAd");
        reportClickAd();
        setNumCount(3);
        if (coreListener != null) {
            coreListener.onVideoAdClicked(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void closeAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(VideoAdapter.this);
        }
        if(ctx != null && !((Activity)ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });
        }
    }

    public void notifyCloseVideoAd() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyCloseVideoAd");
        // Goes back to STATE_START before telling the listener, then starts the next load on the
        // UI thread, so the following video is fetched as soon as one closes.
        mState = STATE_START;
        if (coreListener != null) {
            coreListener.onVideoAdClosed(VideoAdapter.this);
        }
        if(ctx != null && !((Activity)ctx).isFinishing()){
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startloadVideo();
                }
            });
        }
    }

    public void notifyVideoRewarded(String rewardtype) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyVideoRewarded");
        if (coreListener != null) {
            coreListener.onVideoRewarded(VideoAdapter.this, rewardtype);
        }
    }


    public void notifyVideoCompleted() {
        LogUtil.LogD(getClass().getSimpleName() + " notifyVideoCompleted");
        reportVideoCompletedAd();
        setNumCount(16);
        if (coreListener != null) {
            coreListener.onVideoCompleted(VideoAdapter.this);
        }
    }

    public void notifyVideoStarted() {
        notifyVideoStarted(null,0);
    }
    public void notifyVideoStarted(String sdkName, int platId) {
        LogUtil.LogD(getClass().getSimpleName() + " notifyVideoStarted");

        reportShowAd(sdkName,platId);
        setNumCount(2);
        if (coreListener != null) {
            coreListener.onVideoStarted(VideoAdapter.this);
        }
    }

    private void setNumCount(int type) {
        // Show events (type 2) are always counted per platform, while other types only when the
        // platform has a timesLimit other than "0,0,0,0". adzId "A", platId 661 and type 3 give
        // the key "A_661_3"; the zone-wide key in the next block would be "4_A_all_3".
        if(type == 2 || (adPlatConfig.timesLimit != null && !TextUtils.equals(adPlatConfig.timesLimit,"0,0,0,0"))){
            String key = adzConfig.adzId+"_"+adPlatConfig.platId + "_" + type;
            AdCountManager.getInstance().setNumCount(key);
        }

        if(adzConfig.timesLimit != null && !TextUtils.equals(adzConfig.timesLimit,"0,0,0,0")){
            String key1 = "4_" + adzConfig.adzId+"_"+"all_" + type;
            AdCountManager.getInstance().setNumCount(key1);
        }

        if (adPlatConfig.platId == 521) {
            AdCountManager.getInstance().setNumCount("4_521_show");
        }
    }

    private boolean canReqVideo() {
        return AdCountManager.getInstance().canReqMaxNum(adPlatConfig, 4);
    }

    public void startloadVideo() {
        // Every refusal below sets STATE_FAIL and returns without calling the listener or
        // incrementing mFailTime.
        mState = STATE_START;

        if(ctx == null || ((Activity)ctx).isFinishing()){
            mState = STATE_FAIL;
            return;
        }
        if(mFailTime > mMaxReqFailTimes){
            mState = STATE_FAIL;
            return;
        }

        if(mStopLoad){
            mState = STATE_FAIL;
            return;
        }

        // With mReqInter 30, durTime is 30000 ms. If the last reference time was 10 s ago, 20000
        // ms remain, so the start is refused rather than rescheduled.
        if (mReqInter > 0) {
            long time = getRequestDelayTime((long) (mReqInter * 1000));
            if (time > 0) {
                mState = STATE_FAIL;
                return;
            }
        }

        if (!canReqVideo()) {
            mState = STATE_FAIL;
            return;
        }

        // Holds the start of the latest request, not the first one; both the 500 ms result delay
        // and the request interval measure from it.
        mFirstRequestTime = System.currentTimeMillis();
        mState = STATE_REQUEST;
        // The timeout is armed before the SDK call so it also covers a callback that arrives
        // synchronously. If startRequestAd returns false, the timeout is cancelled and the state
        // set to STATE_FAIL with no listener callback.
        mHandler.postDelayed(TimeDownRunnable, getReqOutTime());
        boolean isSuccess = startRequestAd();
        if (isSuccess) {
            if(isCacheRequest()){
                reportRequestAd();
            }
            setNumCount(0);
        } else {
            mHandler.removeCallbacks(TimeDownRunnable);
            mState = STATE_FAIL;
        }

    }
    /**
     * 获取延迟时间（单位毫秒）
     */
    private long getRequestDelayTime(long durTime){
        long firstRequestTime = mFirstRequestTime;

        if(isFailedReload()) {
            firstRequestTime = getLastFailedTime();
        }
        long nowTime = System.currentTimeMillis();

        // No reference time yet, such as before the first request or with no stored failure, means
        // no waiting.
        if (firstRequestTime == 0) {
            return 0;
        }

        long delayTime = firstRequestTime + durTime;
        if(delayTime < nowTime) {
            return 0;
        }
        LogUtil.LogDByDebug("getFirstRequestDelayTime 间隔请求 ");
        return delayTime - nowTime;
    }
    private void setLoadFail(String failMessage){
        LogUtil.LogDByDebug("setLoadFail  adapter: " +this);
        long time = System.currentTimeMillis() / 1000;
        // Stored in whole seconds as an int, so getLastFailedTime gets back a millisecond value
        // rounded down to the second.
        SharedPreferencesUtil.getInstance().setInt(KEY_FAILED_LOAD_TIME, (int) time);
        mState = STATE_FAIL;
        mFailTime++;
    }

    private long getLastFailedTime(){
        int failedTime = SharedPreferencesUtil.getInstance().getInt(KEY_FAILED_LOAD_TIME, 0);
        LogUtil.LogDByDebug("getLastFailedTime failedTime : " + failedTime);
        return failedTime * 1000L;
    }
}
