/*
 * Reports ad revenue from three sources: an amount passed in directly and tagged "DBT", AdMob paid
 * values, and AppLovin MAX ads. Each report method turns the revenue into US dollars as a double
 * and the precision into an AdValue.PrecisionType int. It then sends an "ads_revenue" event
 * through StatisticHelper and passes the same figures, as a float, to the AdsRevenueReport LTV
 * reporter. A lazily created singleton owns that reporter, and the reporter's init() runs once
 * when the singleton is built.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.jh.utils.LogUtil;
import com.wedobest.common.statistic.StatisticHelper;

import java.util.HashMap;

import config.AdPlatConfig;
import config.AdzConfig2;

public class AdRevenueReporter {

    //admob类名
    public static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    static AdRevenueReporter instance;

    /**
     * Keys of the ads_revenue event; all three report methods fill these five keys, so events from
     * every source share one schema.
     */
    private static String KEY_REVENUT = "revenue";
    private static String KEY_PLATID = "platId";
    private static String KEY_ADZCODE = "adzCode";
    private static String KEY_CLASSNAME = "ad_class_name";
    private static String KEY_PRECISION = "precision_type";

    private static String EVENT_ID = "ads_revenue";
    private static final String TYPE_UNDEFINED = "undefined"; //无类型
    private static final String TYPE_ESTIMATED = "estimated"; //预估的
    private static final String TYPE_DEFINED = "publisher_defined"; //发布者指定
    private static final String TYPE_EXACT = "exact"; //精确

    public AdRevenueReporter() {
    }

    //上报ltv容器
    private AdsRevenueReport admobLTVReport = new AdsRevenueReport();

    {
        //初始化ltv上报工具
        admobLTVReport.init();
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building a reporter and each
     * running the LTV init.
     */
    public static AdRevenueReporter getInstance() {
        if (instance == null) {
            synchronized (AdRevenueReporter.class) {
                if (instance == null) {
                    instance = new AdRevenueReporter();
                }
            }
        }
        return instance;
    }

    public void init(){

    }

    // AdMob request, marked non-personalized when personal ads are not allowed
    public AdRequest getRequest(Context context) {

        Bundle extras = new Bundle();
        // When personalized ads are not allowed, the "npa"="1" extra requests non-personalized
        // AdMob ads; otherwise the extras bundle stays empty.
        if (!GDPRHelper.getInstance().isAllowShowPersonalAds(context)) {
            extras.putString("npa", "1");
        }

        return new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
    }

    public boolean isUnderAndroid6() {

        // VERSION_CODES.M is API 23 (Android 6.0), so this is true only for API 22 and below; the
        // Facebook adapter refuses to request when it is true.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public void reportDBTAppPurchase(double revenut, AdPlatConfig adPlatConfig,
                                     AdzConfig2 adzConfig, boolean isMax) {
        // MAX-originated amounts are tagged PRECISE, all others PUBLISHER_PROVIDED; the caller
        // supplies revenue already in dollars.
        int precisionType;
        if (isMax) {
            precisionType = AdValue.PrecisionType.PRECISE;
        } else {
            precisionType = AdValue.PrecisionType.PUBLISHER_PROVIDED;
        }
        LogUtil.LogDByDebug("DBT reportAppPurchase revenut : " + revenut + " platId : " + adPlatConfig.platId + "  adzType : "
                + adzConfig.adzCode + " name : " + "DBT" + "  precisionType : " + precisionType);
        //美元
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_REVENUT, revenut);
        params.put(KEY_PLATID, adPlatConfig.platId);
        params.put(KEY_ADZCODE, adzConfig.adzCode);
        params.put(KEY_CLASSNAME, "DBT");
        params.put(KEY_PRECISION, precisionType);
        // Only this DBT event carries the platform rate and an explicit USD currency; the AdMob
        // and MAX events omit both.
        params.put("rate", adPlatConfig.rate);
        params.put("currency", "USD");
        StatisticHelper.onNewEvent(EVENT_ID, params, new int[]{1});
        //上报ltv
        if (admobLTVReport != null)
            admobLTVReport.reportAdsReveue((float) revenut, adPlatConfig.platId,
                    adzConfig.adzCode, "DBT", precisionType);

    }

    public void reportAdmobAppPurchase(AdValue mAdValue, int platId,
                                       AdzConfig2 adzConfig, String adName) {
        // Keeps the text after the last dot, so "com.google.ads.mediation.admob.AdMobAdapter"
        // gives "AdMobAdapter", and a name without dots is kept whole. The event gets this short
        // name, while the LTV report below receives the full adName.
        String[] split = adName.split("\\.");
        String shortName = split[split.length - 1];

        // AdMob reports micro-units, so dividing by one million gives dollars: 2,500,000 becomes
        // 2.5 and 2,500 becomes 0.0025. Casting to double first keeps the fraction that long
        // division would drop.
        double revenut = (double) mAdValue.getValueMicros() / 1000000;
        LogUtil.LogDByDebug("Admob reportAppPurchase revenut : " + revenut + " platId : " + platId + "  adzType : "
                + adzConfig.adzCode + " name : " + shortName + "  precisionType : " + mAdValue.getPrecisionType());

        //美元
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_REVENUT, revenut);
        params.put(KEY_PLATID, platId);
        params.put(KEY_ADZCODE, adzConfig.adzCode);
        params.put(KEY_CLASSNAME, shortName);
        params.put(KEY_PRECISION, mAdValue.getPrecisionType());
        StatisticHelper.onNewEvent(EVENT_ID, params, new int[]{1});

        //上报ltv
        if (admobLTVReport != null)
            admobLTVReport.reportAdsReveue((float) revenut, platId,
                    adzConfig.adzCode, adName, mAdValue.getPrecisionType());
    }

    public void reportMaxAppPurchase(MaxAd ad, int platId, AdzConfig2 adzConfig
            , String adName) {
        double revenue = ad.getRevenue();
        LogUtil.LogDByDebug("DAUAdsManagerMax ---" + "NetworkName " + ad.getNetworkName() + " NetworkPlacement " + ad.getNetworkPlacement() + " Placement " + ad.getPlacement());
        LogUtil.LogDByDebug("DAUAdsManagerMax ---" + "AdUnitId " + ad.getAdUnitId() + " AdReviewCreativeId " + ad.getAdReviewCreativeId() + "  precisionType : " + ad.getRevenuePrecision());
        LogUtil.LogDByDebug("Max reportAppPurchase revenut : " + revenue + " platId : " + platId + "  adzType : "
                + adzConfig.adzCode + " name : " + adName + "  precisionType : " + ad.getRevenuePrecision());

        int precisionType;
        // Switching on a String compares with equals. Any MAX precision string other than the
        // three named ones, including "undefined", maps to UNKNOWN.
        switch (ad.getRevenuePrecision()) {
            case TYPE_DEFINED:
                precisionType = AdValue.PrecisionType.PUBLISHER_PROVIDED;
                break;
            case TYPE_ESTIMATED:
                precisionType = AdValue.PrecisionType.ESTIMATED;
                break;
            case TYPE_EXACT:
                precisionType = AdValue.PrecisionType.PRECISE;
                break;
            case TYPE_UNDEFINED:
            default:
                precisionType = AdValue.PrecisionType.UNKNOWN;
                break;
        }
        LogUtil.LogDByDebug("Max reportAppPurchase revenut type : " + precisionType);
        //美元
        HashMap<String, Object> params = new HashMap<>();
        params.put(KEY_REVENUT, revenue);
        params.put(KEY_PLATID, platId);
        params.put(KEY_ADZCODE, adzConfig.adzCode);
        params.put(KEY_CLASSNAME, adName);
        params.put(KEY_PRECISION, precisionType);
        StatisticHelper.onNewEvent(EVENT_ID, params, new int[]{1});

        //上报ltv
        if (admobLTVReport != null)
            admobLTVReport.reportAdsReveue((float) revenue, platId,
                    adzConfig.adzCode, adName, precisionType);
    }

}
