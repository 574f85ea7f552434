package com.google.ads;

import com.jh.sdk.ServerReporter;
import com.jh.utils.LogUtil;

import java.util.HashMap;

/**
 * Price reports of the impressions that another network served through AppLovin MAX. They go to
 * the report server under that network's placement id, since no platform of the zone config
 * stands for them.
 */
public class MaxReportManager {
    private static MaxReportManager instance;

    public static MaxReportManager getInstance() {
        if (instance == null) {
            synchronized (MaxReportManager.class) {
                if (instance == null) {
                    instance = new MaxReportManager();
                }
            }
        }
        return instance;
    }

    /** price is in micros of a US dollar, as the adapters pass it. */
    public void reportPrice(String pid, String price) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("pid", pid);
        String params = ServerReporter.getInstance().getParam(param) + "&upType=22&showPrice=" + price + "&priceType=1";
        LogUtil.LogDByDebug("MaxReportManager report : " + params);
        ServerReporter.getInstance().reportSever(params);
    }
}
