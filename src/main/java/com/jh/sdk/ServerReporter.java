/*
 * Holds one Volley queue and the app-level query prefix, both set by setReportParams, which must
 * run before any report goes out. Until then reportSever returns without sending, and getParam
 * output starts with a bare '&'. getParam and getGameParam turn maps into URL-encoded "&key=value"
 * pairs. reportSever then appends the finished query to the configured URL and queues a GET whose
 * response and errors are ignored.
 */
package com.jh.sdk;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.jh.utils.LogUtil;
import com.wedobest.common.statistic.StatisticFilter;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.UserAppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends ad event reports to the report server (the "ReportServerUrl" setting) as query strings:
 * the app's parameters, then the event's.
 */
public class ServerReporter {
    /**
     * Read on every report, so a changed value applies to the next one; DEFAULT_REPORT_URL serves
     * when the setting is absent.
     */
    static final String REPORT_URL_KEY = "ReportServerUrl";
    static final String DEFAULT_REPORT_URL = "http://127.0.0.1:18765/report";

    private static ServerReporter instance;
    private RequestQueue mQueue;
    private String mAppParam = "";

    public static ServerReporter getInstance() {
        if (instance == null) {
            synchronized (ServerReporter.class) {
                if (instance == null) {
                    instance = new ServerReporter();
                }
            }
        }
        return instance;
    }

    public void setReportParams(Context context) {
        if (mQueue == null) {
            // Uses the application context, so the queue does not hold on to an Activity; later
            // calls keep the first queue.
            mQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        AdsController controller = AdsController.getInstance();
        // Rebuilt on every call. pkg and country go in without encoding.
        mAppParam = "appId=" + Uri.encode(controller.appId) + "&cfgVer=" + Uri.encode(controller.cfgVer)
                + "&pkg=" + context.getPackageName() + "&country=" + UserAppHelper.getOsCountryCode(context);
    }

    public String getParam(HashMap<String, Object> param) {
        StringBuilder builder = new StringBuilder(mAppParam);
        for (Map.Entry<String, Object> entry : param.entrySet()) {
            // Each value goes through String.valueOf and then Uri.encode, so null becomes "null"
            // and a space becomes %20. Pair order follows the HashMap.
            builder.append('&').append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    /** The game's current properties, for show and click reports. */
    public String getGameParam() {
        StringBuilder builder = new StringBuilder();
        // Empty game properties give an empty string, which adds nothing to the report.
        for (Map.Entry<String, Object> entry : StatisticFilter.getInstance().getGameProperties().entrySet()) {
            builder.append('&').append(entry.getKey()).append('=').append(Uri.encode(String.valueOf(entry.getValue())));
        }
        return builder.toString();
    }

    public void reportSever(String param) {
        if (mQueue == null) {
            return;
        }
        String url = AdsContantReader.getAdsContantValueString(REPORT_URL_KEY, DEFAULT_REPORT_URL) + "?" + param;
        LogUtil.LogDByDebug("reportSever url : " + url);
        // A GET with no error listener, so a failed report is dropped without notice.
        mQueue.add(new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, null));
    }
}
