/*
 * Initializes the HyBid SDK at application start from the ad configuration. initApp walks every
 * ad-zone config in AdsController and skips zones with no plat list. In each remaining zone it
 * looks for a plat whose id equals RenmevanBannerAdapter.ADPLAT_ID. The first match, in the map's
 * iteration order, supplies its first comma-separated id value as the app token to
 * HyBid.initialize, and the search stops there. If no zone holds such a plat, nothing is
 * initialized.
 */
package com.jh.mediation.adapters;

import android.app.Application;

import java.util.List;
import java.util.Map;
import java.util.Set;

import config.AdPlatConfig;
import config.AdzConfig2;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;
import net.pubnative.lite.sdk.HyBid;

public class RenmevanAppAdapter extends DAUAdsAppManager {

    private static String TAG = "RenmevanApp";

    @Override
    public void initApp(Application app) {
        LogUtil.LogD(TAG + " initApp");
        Map<String, AdzConfig2> adzConfigs = AdsController.getInstance().adzConfigs;
        if(null == adzConfigs ) {
            return ;
        }
        Set<String> keySet = adzConfigs.keySet();
        for (String adzType : keySet) {
            AdzConfig2 adzConfig = adzConfigs.get(adzType);
            if(null == adzConfig) {
                continue;
            }
            List<AdPlatConfig> adPlatDistribConfigs = adzConfig.adPlatDistribConfigs;
            if((null == adPlatDistribConfigs) || (adPlatDistribConfigs.size() < 1)) {
                continue;
            }
            //找到 HyBid 平台后初始化并结束查找
            boolean isexit = false;
            for (int i = 0; i < adPlatDistribConfigs.size(); i++) {
                AdPlatConfig adPlatConfig = adPlatDistribConfigs.get(i);
                if(adPlatConfig.platId == RenmevanBannerAdapter.ADPLAT_ID) {
                    String appToken = adPlatConfig.adIdVals.split(",")[0];
                    LogUtil.LogDByDebug(TAG + " initApp appToken : " + appToken);
                    HyBid.initialize(appToken, app);
                    isexit = true;
                    break;
                }
            }
            if(isexit) {
                break;
            }
        }
    }
}
