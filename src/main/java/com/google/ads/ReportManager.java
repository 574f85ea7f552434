package com.google.ads;

import com.jh.sdk.ServerReporter;
import com.jh.utils.LogUtil;

import java.util.HashMap;

/**
 * Prices of the ads that another network served through AdMob mediation. Each goes to the report
 * server as a price report (upType 22, micros) of its ad type: 0 banner, 1 interstitial, 4 video.
 */
public class ReportManager {
    private static ReportManager instance;

    public static ReportManager getInstance() {
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }
            }
        }
        return instance;
    }

    public void putPriceValues(int adType, String micros) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", adType);
        String report = ServerReporter.getInstance().getParam(param) + "&showPrice=" + micros + "&priceType=1&upType=22";
        LogUtil.LogDByDebug("ReportManager price report : " + report);
        ServerReporter.getInstance().reportSever(report);
    }
}
