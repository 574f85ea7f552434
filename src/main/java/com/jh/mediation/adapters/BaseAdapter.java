/*
 * Gives each network adapter the shared parts of a request: the zone and platform configs held in
 * protected fields, a main-thread timeout that ends in requestTimeOut, and report helpers. Each
 * helper adds an upType suffix and sends one query through ServerReporter. A request should call
 * reportRequestAd first, since it starts the clock that the fill reports measure. It then calls
 * startTimer, and stopTimer once a result arrives. The priority and show getters derive numbers
 * from adPlatConfig and the daily show count kept by AdCountManager.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jh.sdk.ServerReporter;
import com.jh.utils.AdCountManager;
import com.jh.utils.LogUtil;

import java.util.HashMap;
import java.util.Locale;

import config.AdPlatConfig;
import config.AdzConfig2;

/**
 * Base of every network adapter: the zone and platform it serves, the request state, the request
 * timeout and the server reports of its events (upType codes as AdmobManager sends them).
 */
public abstract class BaseAdapter {
    /**
     * These are the request states held in mState; of them only STATE_FAIL is read here, by
     * isLoadFaile.
     */
    public static final int STATE_START = 0;
    public static final int STATE_REQUEST = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAIL = 3;
    /**
     * The default request timeout of 15 seconds, used when getCostomSkipOutTime returns 0 or less.
     */
    private static final long REQ_OUT_TIME = 15000;

    protected Context ctx;
    protected AdzConfig2 adzConfig;
    protected AdPlatConfig adPlatConfig;
    protected int mState = STATE_START;
    /**
     * Set true by the timeout runnable and reset by startTimer, so it tells whether the current
     * request ran out of time.
     */
    protected boolean isTimeOut;
    /** False while a fill came from a network whose events this platform does not report. */
    protected boolean canReportData = true;
    /**
     * The time of the latest reportRequestAd on the elapsed-realtime clock. It stays 0 until that
     * call, so a fill time reported before any request counts from boot.
     */
    private long mRequestTime;
    /**
     * Bound to the main looper, so the timeout runs on the main thread whichever thread called
     * startTimer.
     */
    private final Handler mTimerHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag and the upType 10 report come before requestTimeOut, so the subclass
            // already sees isTimeOut as true.
            isTimeOut = true;
            reportTimeOutFail();
            requestTimeOut();
        }
    };

    public abstract boolean handle(int layer);

    public abstract void requestTimeOut();

    public abstract void finish();

    public abstract void notifyRequestAdSuccess();

    public abstract void notifyRequestAdFail(String error);

    public abstract void notifyShowAd();

    public abstract void notifyClickAd();

    public abstract void notifyShowAdError(int code, String message);

    public abstract void onResume();

    public abstract void onPause();

    public boolean isLoaded() {
        return false;
    }

    public boolean isLoadFaile() {
        return mState == STATE_FAIL;
    }

    public void startShowAd() {
    }

    public void stopLoad() {
    }

    public void onShowDelay() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isCacheRequest() {
        return true;
    }

    /** A network's own request timeout in ms; 0 keeps the default. */
    public int getCostomSkipOutTime() {
        return 0;
    }

    public long getReqOutTime() {
        // A custom value of 8000 gives 8000 ms; a custom value of 0 or less gives 15000.
        return getCostomSkipOutTime() > 0 ? getCostomSkipOutTime() : REQ_OUT_TIME;
    }

    public int getAdPlatId() {
        return adPlatConfig.platId;
    }

    public int getAdGroupId() {
        return adPlatConfig.groupId;
    }

    public double getAdPercent() {
        return adPlatConfig.percent;
    }

    public int getAdPriority() {
        return adPlatConfig.priority;
    }

    public double getAdPriorityPercent() {
        // Priority 2, percent 0.3 and platId 123 give (2 + 0.3) * 100 + 0.000123 = 230.000123. Any
        // platId below 1000000 adds less than 1.
        return (adPlatConfig.priority + adPlatConfig.percent) * 100 + adPlatConfig.platId / 1000000d;
    }

    public Double getShowNumPercent() {
        // Today's shows of this platform in this zone (count type 2) divided by its percent, so 6
        // shows at percent 0.3 give 20.0. A percent of 0 gives Infinity, or NaN when there are no
        // shows.
        return AdCountManager.getInstance().getNumCount(adzConfig.adzId + "_" + adPlatConfig.platId + "_2") / adPlatConfig.percent;
    }

    public String getBannerClickPos() {
        return null;
    }

    protected void startTimer() {
        isTimeOut = false;
        // Removing the pending runnable first keeps at most one timeout queued, so a restarted
        // request gets a fresh full timeout.
        mTimerHandler.removeCallbacks(mTimeOutRunnable);
        mTimerHandler.postDelayed(mTimeOutRunnable, getReqOutTime());
    }

    protected void stopTimer() {
        // This must run when a request ends. Otherwise the runnable still fires later, sets
        // isTimeOut and sends an upType 10 report.
        mTimerHandler.removeCallbacks(mTimeOutRunnable);
    }

    protected void reportRequestAd() {
        // The clock starts before the report, so getFillTime measures from the request.
        mRequestTime = SystemClock.elapsedRealtime();
        report("&upType=1");
    }

    /** The fill of a request that the network mediated itself, so no fill time is known. */
    protected void reportRequest() {
        report("&upType=2");
    }

    protected void reportRequestAdScucess() {
        // Sent as upType 2 with the seconds since reportRequestAd.
        report("&upType=2&fillTime=" + getFillTime());
    }

    protected void reportWaterFallSuccess() {
        report("&upType=21&fillTime=" + getFillTime());
    }

    protected void reportRequestAdFail(String error) {
        // String.valueOf turns a null error into "null". Uri.encode keeps spaces and '&' in the
        // message from breaking the query.
        report("&upType=9&errMsg=" + Uri.encode(String.valueOf(error)));
    }

    protected void reportTimeOutFail() {
        report("&upType=10");
    }

    protected void reportShowAd(String bizId, int cpmCount) {
        // The game properties sit between the zone fields and the upType code.
        report(ServerReporter.getInstance().getGameParam() + "&upType=3");
    }

    protected void reportClickAd() {
        String pos = getBannerClickPos();
        // The position is added only when getBannerClickPos returns one, and the base class always
        // returns null.
        report(ServerReporter.getInstance().getGameParam() + "&upType=4" + (pos == null ? "" : "&pos=" + pos));
    }

    protected void reportShowAdError(int code, String message) {
        report("&upType=11&errCode=" + code + "&errMsg=" + Uri.encode(String.valueOf(message)));
    }

    protected void reportIntersClose(int closeTime) {
        report("&upType=13&itstCloseTime=" + closeTime);
    }

    protected void reportVideoCompletedAd() {
        report(ServerReporter.getInstance().getGameParam() + "&upType=16");
    }

    protected void reportPrice(String price, int priceType) {
        report("&upType=22&showPrice=" + price + "&priceType=" + priceType);
    }

    private String getFillTime() {
        // Converts elapsed ms to seconds with one decimal, so 2340 ms gives "2.3". Locale.US keeps
        // the point as the decimal separator on any device.
        return String.format(Locale.US, "%.1f", (SystemClock.elapsedRealtime() - mRequestTime) / 1000f);
    }

    private void report(String suffix) {
        // Nothing is sent while canReportData is false or before both configs are set.
        if (!canReportData || adzConfig == null || adPlatConfig == null) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", adzConfig.adzType);
        param.put("platformId", adPlatConfig.platId);
        param.put("adzId", adzConfig.adzId);
        param.put("setId", adzConfig.setId);
        param.put("flowGroupId", adzConfig.flowGroupId);
        param.put("rotaId", adzConfig.rotaId);
        param.put("adzReserved", adzConfig.adzReserved);
        param.put("setReserved", adzConfig.setReserved);
        param.put("flowGroupReserved", adzConfig.flowGroupReserved);
        param.put("rotaReserved", adzConfig.rotaReserved);
        // The query order is the app parameters, the ten zone and platform fields in HashMap
        // order, then the suffix.
        String params = ServerReporter.getInstance().getParam(param) + suffix;
        LogUtil.LogDByDebug(getClass().getSimpleName() + " report : " + params);
        ServerReporter.getInstance().reportSever(params);
    }
}
