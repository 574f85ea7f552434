/*
 * Starts Tapjoy at app start-up: for the Tapjoy video platform id, the first comma-separated entry
 * of adPlatConfig.adIdVals is passed to TapjoyInitManager as the SDK key, with no listener.
 */
package com.jh.mediation.adapters;

import android.app.Application;

import config.AdPlatConfig;

import com.jh.utils.LogUtil;

public class TapjoyAdapter extends DAUAdsAppManager {

    private static String TAG = "TapjoyApp";

    /**
     * 回调广告app信息
     */
    @Override
    public void initAppPlatID(Application application, AdPlatConfig adPlatConfig) {
        int platId = adPlatConfig.platId;
        if (platId == TapjoyVideoAdapter.ADPLAT_ID) {

            String key = adPlatConfig.adIdVals;

            // For "key1,extra" sdkKey is "key1"; a value without a comma is used whole.
            String[] keys = key.split(",");

            String sdkKey = keys[0];

            LogUtil.LogDByDebug(TAG + " initApp sdkKey : " + sdkKey );

            TapjoyInitManager.getInstance().initSDK(application, sdkKey,null);

        }
    }
}
