/*
 * At application start, initializes Chartboost, but only when the platform config's platId equals
 * ChartboostInterstitialAdapter.ADPLAT_ID; the first two comma-separated values of adIdVals are
 * used as app id and signature.
 */
package com.jh.mediation.adapters;

import android.app.Application;

import com.jh.utils.LogUtil;

import config.AdPlatConfig;

public class ChartboostAppAdapter extends DAUAdsAppManager {
    private final static String TAG = "ChartBoostApp";

    @Override
    public void initAppPlatID(Application application, AdPlatConfig platConfig) {
        if (platConfig.platId == ChartboostInterstitialAdapter.ADPLAT_ID) {
            LogUtil.LogDByDebug(TAG + " initApp config.platId : " + platConfig.platId);
            String adIdVals = platConfig.adIdVals;
            LogUtil.LogDByDebug(TAG + " initApp adIdVals : " + platConfig.adIdVals);
            String[] idValues = adIdVals.split(",");
            // Fewer than two values, such as "abc", skip initialization without any report; values
            // after the second are ignored.
            if (idValues.length >= 2) {
                String appId = idValues[0];
                String appSignature = idValues[1];
                ChartboostInitManager.getInstance().initSDK(application, appId, appSignature,null);
            }
        }
    }
}
