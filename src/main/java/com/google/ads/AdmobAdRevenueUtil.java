package com.google.ads;

import android.text.TextUtils;

import com.google.android.gms.ads.AdValue;

/**
 * Which AdMob paid events carry a price for the report server: a positive value of known
 * precision (an estimate or better) from a named adapter. Every paid event still goes to the
 * revenue statistics.
 */
public class AdmobAdRevenueUtil {

    public static boolean needUpRevenue(AdValue adValue, String adapterClassName) {
        return adValue.getValueMicros() > 0
                && adValue.getPrecisionType() != AdValue.PrecisionType.UNKNOWN
                && !TextUtils.isEmpty(adapterClassName);
    }
}
