package com.valdarix.ad.manager;

import android.content.Context;

import com.jh.sdk.AdsController;

/**
 * Starts the ad requests once the SDK is set up (VALDARIXAds.initAds).
 */
public class DbtAdSdkManager {
    private static DbtAdSdkManager instance;

    public static DbtAdSdkManager getInstance() {
        if (instance == null) {
            instance = new DbtAdSdkManager();
        }
        return instance;
    }

    public void startRquestAds(Context context) {
        AdsController.getInstance().startRquestAds(context);
    }
}
