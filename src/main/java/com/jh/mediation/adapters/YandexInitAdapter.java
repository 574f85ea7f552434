/*
 * Initialises the Yandex Mobile Ads SDK at app start, only when the config belongs to the Yandex
 * banner platform id.
 */
package com.jh.mediation.adapters;

import android.app.Application;

import config.AdPlatConfig;
import com.jh.utils.LogUtil;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;

public class YandexInitAdapter extends DAUAdsAppManager {
    private static String TAG = "YandexApp";

    @Override
    public void initAppPlatID(Application app, AdPlatConfig config) {
        if (config.platId == BannerYandexAdapter.ADPLAT_ID) {
            // adIdVals must hold at least two comma-separated values, or indexing adIds[1] throws;
            // the completion callback only logs.
            String adIds[] = config.adIdVals.split(",");
            String platId = adIds[0];
            String apiId = adIds[1];
            LogUtil.LogDByDebug(TAG + " initApp  : " + platId);

// Initializing the Mobile Ads SDK
            MobileAds.initialize(app, new InitializationListener() {
                @Override
                public void onInitializationCompleted() {
                    LogUtil.LogDByDebug(TAG+"SDK initialized");
                }
            });
        }
    }
}
