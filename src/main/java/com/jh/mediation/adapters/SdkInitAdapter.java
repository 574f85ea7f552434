/*
 * Initialises the Mintegral SDK once at app start, using the first Mintegral entry found in the
 * loaded ad-zone configs. It walks every zone and then every platform config in it, stopping both
 * loops at the first entry whose platId belongs to one of the three Mintegral adapters. Which
 * zone's app id wins depends on the key order of the controller's map.
 */
package com.jh.mediation.adapters;

import android.app.Application;

import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;

import java.util.List;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig2;

public class SdkInitAdapter extends DAUAdsAppManager {
    private static String TAG = "w0";

    @Override
    public void initApp(Application application) {
        LogUtil.LogD(TAG + " initApp");

        boolean init = false;
        // If the ad configs have not been loaded yet when initApp runs, nothing is initialised
        // here.
        Map<String, AdzConfig2> adzConfigs = AdsController.getInstance().adzConfigs;
        if (adzConfigs == null) {
            return;
        }
        for (String adzType : adzConfigs.keySet()) {
            AdzConfig2 adzConfig = adzConfigs.get(adzType);
            if (adzConfig == null) {
                continue;
            }
            List<AdPlatConfig> adPlatConfigs = adzConfig.adPlatDistribConfigs;
            if (adPlatConfigs == null || adPlatConfigs.size() < 1) {
                continue;
            }
            for (int i = 0; i < adPlatConfigs.size(); i++) {
                AdPlatConfig adPlatConfig = adPlatConfigs.get(i);
                if (adPlatConfig.platId == MintegralBannerAdapter.ADPLAT_ID
                        || adPlatConfig.platId == MintegralVideoInterstitialAdapter.ADPLAT_ID
                        || adPlatConfig.platId == MintegralNewInterstitialAdapter.ADPLAT_ID) {
                    // adIdVals is appid,appKey,unitid; only the first two parts are used here,
                    // and fewer than two throws ArrayIndexOutOfBoundsException.
                    String[] split = adPlatConfig.adIdVals.split(",");
                    String appid = split[0];
                    String appKey = split[1];
                    LogUtil.LogDByDebug(TAG + " initApp appid : " + appid);
                    // Initialises with the Application and no listener. Adapters later see
                    // manager.isInit() and load directly, or initialise again themselves.
                    MintegralManager.getInstance().initSDK(application, appid, appKey);
                    init = true;
                    break;
                }
            }

            // The inner break only leaves the platform loop; this flag stops the zone loop too, so
            // only one initialisation happens.
            if (init) {
                break;
            }
        }
    }
}
