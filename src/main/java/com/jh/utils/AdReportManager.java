package com.jh.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Tally of the AdMob load results of the session: the loads that succeeded and, by error code,
 * the loads that failed. Each result is logged with the tally so far.
 */
public class AdReportManager {
    public static class ErrorInfo {
        final int code;
        final String msg;

        public ErrorInfo(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }

    private static AdReportManager instance;
    private int mSuccessCount;
    private final Map<Integer, Integer> mErrorCounts = new HashMap<>();

    public static AdReportManager getInstance() {
        if (instance == null) {
            synchronized (AdReportManager.class) {
                if (instance == null) {
                    instance = new AdReportManager();
                }
            }
        }
        return instance;
    }

    /** Starts the tally of a new session. */
    public synchronized void init() {
        mSuccessCount = 0;
        mErrorCounts.clear();
    }

    public synchronized void reportAdSuccess() {
        mSuccessCount++;
        LogUtil.LogDByDebug("AdReportManager loaded : " + mSuccessCount + " failed by code : " + mErrorCounts);
    }

    public synchronized void reportErrorMsg(ErrorInfo info) {
        Integer count = mErrorCounts.get(info.code);
        mErrorCounts.put(info.code, count == null ? 1 : count + 1);
        LogUtil.LogDByDebug("AdReportManager failed : " + info.code + " " + info.msg + " loaded : " + mSuccessCount
                + " failed by code : " + mErrorCounts);
    }
}
