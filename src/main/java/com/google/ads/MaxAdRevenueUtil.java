package com.google.ads;

import android.text.TextUtils;

import com.applovin.mediation.MaxAd;

/**
 * Revenue of the ads that AppLovin MAX serves: whether an impression's price is worth reporting,
 * and the placement id it is reported under.
 */
public class MaxAdRevenueUtil {
    private static final String PRECISION_UNDEFINED = "undefined";

    /** A price is reported only when MAX knows it: any precision but "undefined". */
    public static boolean needUpRevenue(MaxAd ad) {
        return ad != null && ad.getRevenue() > 0 && !TextUtils.isEmpty(ad.getRevenuePrecision())
                && !PRECISION_UNDEFINED.equals(ad.getRevenuePrecision());
    }

    /**
     * The network's placement id. For the networks that report by themselves (Chartboost,
     * IronSource, Verve, renmevan) the ad type is appended to a non-empty placement, e.g. "abc"
     * with 1 gives "abc1": 0 banner, 1 interstitial, 4 video.
     */
    public static String getReportPid(MaxAd ad, int subPlat) {
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        boolean isCallback = "Chartboost".equals(networkName) || "IronSource".equals(networkName)
                || "Verve".equals(networkName) || "renmevan".equalsIgnoreCase(networkName);
        if (isCallback && !TextUtils.isEmpty(networkPlacement)) {
            return networkPlacement + subPlat;
        }
        return networkPlacement;
    }
}
