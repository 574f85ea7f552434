/*
 * Requests one AppLovin MAX banner for a zone and places it in the banner container.
 * startRequestAd reads the ad unit id, builds a MaxAdView and attaches the load and revenue
 * listeners. It then measures an adaptive height and starts the load. The first load or failure
 * callback reports through the BannerAdapter notify methods and, on success, swaps the view into
 * rootView. The isLoadBack flag, the static platId and the network name captured at load time are
 * shared between these callbacks and the revenue listener; onPause and onResume stop and restart
 * refresh, and requestTimeOut tears the view down through finish.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import config.AdPlatConfig;
import config.AdRequestConfig;
import listener.BannerAdListener2;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;

public class AppLovinBannerAdapter extends BannerAdapter {

    private MaxAdView bannerAdView;
    /**
     * Set once the first load or failure callback after a request has been handled, so any later
     * callback on the same view returns early; startRequestAd resets it for each new request.
     */
    private boolean isLoadBack = false;
    /**
     * Static, so it is shared by every instance: the first request that finds it zero copies its
     * config's platId, and later instances keep that value.
     */
    private static int platId = 0;
    public final static int ADPLAT_ID = 760;
    public static final int ADPLAT_ID2 = 805;
    /**
     * Pixel height computed in startRequestAd before loadAd is called, and read by onAdLoaded to
     * size the layout.
     */
    private int mBannerHeight;
    /**
     * Name of the network that served the last loaded ad; it picks the reporting branch both in
     * onAdLoaded and in the revenue listener.
     */
    private String mBannerLoadName = "";
    private String mPid;

    private static final String NETWORKNAME = "AppLovin";
    private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

    public AppLovinBannerAdapter(ViewGroup parentView, Context ctx, AdRequestConfig adzConfig, AdPlatConfig adPlatConfig, BannerAdListener2 listener) {
        super(parentView, ctx, adzConfig, adPlatConfig, listener);
    }

    @Override
    public boolean startRequestAd() {
        // adIdVals is a comma-separated list, and only its first entry is used as the MAX ad unit
        // id.
        String[] adIds = adPlatConfig.adIdVals.split(",");
        if (adIds.length < 1) {
            return false;
        }
        mPid = adIds[0];
        if (platId == 0){
            platId = adPlatConfig.platId;
        }

        log("广告开始 pid : " + mPid);
        log("广告开始 platId : " + platId);

        if (TextUtils.isEmpty(mPid)) {
            return false;
        }

        // The cast requires ctx to be an Activity, and a finishing Activity gets no new ad view.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        isLoadBack = false;

        bannerAdView = new MaxAdView(mPid, ((Activity)ctx));

        bannerAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                log(" Banner onAdLoaded : ");
                // A load that arrives after requestTimeOut is dropped, because by then the adapter
                // has already been finished.
                if (isTimeOut){
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isLoadBack){
                    return;
                }
                isLoadBack = true;

                // A null name from the SDK keeps the previous value, which also keeps the string
                // switch below from receiving null, since switching on a null String throws a
                // NullPointerException.
                if (ad.getNetworkName() != null) {
                    mBannerLoadName = ad.getNetworkName();
                }
                log(" Banner Loaded name : " + mBannerLoadName);

                // Only AppLovin's own sources are reported here: "AppLovin" is tagged with the
                // static platId and "APPLOVIN_EXCHANGE" with ADPLAT_ID2, while any other network
                // turns canReportData off and skips both reports.
                switch (mBannerLoadName) {
                    case NETWORKNAME:
                        canReportData = true;
                        adPlatConfig.platId = platId;
                        reportRequestAd();
                        reportRequest();
                        break;
                    case NETWORKNAME_EXCHANGE:
                        canReportData = true;
                        adPlatConfig.platId = ADPLAT_ID2;
                        reportRequestAd();
                        reportRequest();
                        break;
                    default:
                        canReportData = false;
                        break;
                }

                hideCloseBtn();
                // Success is announced before the view is attached, and notifyShowAd follows only
                // once the view is in rootView.
                notifyRequestAdSuccess();
                RelativeLayout.LayoutParams adViewLayoutParams;
                // Portrait fills the parent width; landscape uses a fixed 360 dp width, the same
                // width used for the landscape height in startRequestAd.
                if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    adViewLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight);
                } else {
                    int width = CommonUtil.dip2px(ctx, 360);
                    adViewLayoutParams = new RelativeLayout.LayoutParams(width, mBannerHeight);
                }

                adViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

                bannerAdView.setLayoutParams(adViewLayoutParams);
                if (rootView != null) {
                    // Clearing the container first leaves this banner as its only child.
                    rootView.removeAllViews();
                    rootView.addView(bannerAdView);
                }
                notifyShowAd();
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError maxError) {
                log(" Banner onAdLoadFailed code: " + maxError.getCode()+" msg: "+maxError.getMessage());
                if (isTimeOut){
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }

                if (isLoadBack){
                    return;
                }
                isLoadBack = true;

                // Failures carry no network name, so they are always reported under the static
                // platId.
                adPlatConfig.platId = platId;
                reportRequestAd();
                int errorCode = maxError.getCode();
                // The MAX error code is passed on as its decimal string.
                notifyRequestAdFail(errorCode+"");
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                log(" Banner onAdDisplayed : ");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                log(" Banner onAdHidden : ");
                // Only the hidden event reaches the zone, as a close; the displayed, expanded,
                // collapsed and display-failed events are only logged.
                notifyCloseAd();
            }

            @Override
            public void onAdExpanded(MaxAd ad) {
                log(" Banner onAdExpanded : ");
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                log(" Banner onAdClicked : ");
                notifyClickAd();
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
                log(" Banner onAdCollapsed : ");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                log(" Banner onAdDisplayFailed : ");
            }
        });

        bannerAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                // Zero or negative revenue is never reported.
                if (ad!= null && ad.getRevenue()> 0){
                    AdRevenueReporter.getInstance().reportMaxAppPurchase(ad,ADPLAT_ID,adzConfig,mBannerLoadName);
                    // Revenue is scaled by one million before reporting, so 0.5 becomes 500000.
                    String revenue = TypeUtil.ObjectToString(ad.getRevenue()*1000000);
                    if (MaxAdRevenueUtil.needUpRevenue(ad)){
                        // AppLovin-served impressions go through this adapter's reportPrice, while
                        // other networks go to MaxReportManager, keyed by the unit code that
                        // MaxAdRevenueUtil derives from the ad.
                        if (TextUtils.equals(mBannerLoadName, NETWORKNAME) || TextUtils.equals(mBannerLoadName, NETWORKNAME_EXCHANGE)){
                            reportPrice(revenue, 1);
                        }else{
                            String unitCode = MaxAdRevenueUtil.getReportPid(ad,0);
                            MaxReportManager.getInstance().reportPrice(unitCode, revenue);
                        }
                    }
                }
            }
        });

        // Get Banner height dp
        int heightDp;
        // The height must be known before loadAd because onAdLoaded reads mBannerHeight. Portrait
        // asks for the adaptive size at the Activity's width, and landscape asks at 360 dp,
        // matching the layout width used on load.
        if (ctx.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize( (Activity) ctx ).getHeight();
        }
        else
        {
            heightDp = MaxAdFormat.BANNER.getAdaptiveSize( 360,ctx ).getHeight();
        }
        // The SDK gives the height in dp, so it is converted to pixels for LayoutParams.
        mBannerHeight = AppLovinSdkUtils.dpToPx( ctx, heightDp );

        bannerAdView.setExtraParameter("adaptive_banner", "true");
        // Returning true only means a load was started; the outcome arrives later through the
        // listener above.
        bannerAdView.loadAd();
        return true;
    }

    @Override
    public void onResume() {
        log("onResume");
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.VISIBLE);
            // Mirror of onPause: shows the view again and resumes refreshing.
            bannerAdView.startAutoRefresh();
        }
    }

    @Override
    public void onPause() {
        log("onPause");
        if (null != bannerAdView) {
            bannerAdView.setVisibility(View.GONE);
            bannerAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true");
            bannerAdView.stopAutoRefresh();
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        // Setting the flag first makes any later load or failure callback return early; finish
        // then destroys the view and drops the zone listener.
        isTimeOut = true;
        finish();
    }

    @Override
    public boolean isCacheRequest() {
        return false;
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This work is posted to the UI thread because it touches the view. The listener
                // is cleared before destroy so no further callbacks reach this adapter, and
                // nulling the field makes later onPause and onResume calls do nothing.
                if (bannerAdView != null) {
                    bannerAdView.setListener(null);
                    bannerAdView.destroy();
                    bannerAdView.removeAllViews();
                    bannerAdView = null;
                }
            }
        });
    }

    @Override
    public int getCostomSkipOutTime() {
        // Ten seconds, expressed in milliseconds.
        return 10 * 1000;
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(platId + "------Max Banner " + msg);
    }

    /**
     * Builds a placement id for reporting. For Chartboost, IronSource, Verve and a
     * case-insensitive "renmevan" with a non-empty placement, the index is appended, so placement
     * "p1" with idx 0 gives "p10"; in every other case the placement is returned unchanged.
     */
    private String getReportPid(MaxAd ad, int idx) {
        String reportPid;
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        boolean isCallback = networkName.equals("Chartboost") || networkName.equals("IronSource") || networkName.equals("Verve") || networkName.equalsIgnoreCase("renmevan");
        if (isCallback && !TextUtils.isEmpty(networkPlacement))
        {
            reportPid = networkPlacement + idx;
        }
        else
        {
            reportPid = networkPlacement;
        }
        return reportPid;
    }
}
