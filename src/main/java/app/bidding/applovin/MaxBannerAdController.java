/*
 * Runs a two-phase bid for one banner slot. preLoadAd starts a MAX banner load and releases the
 * caller's CountDownLatch once the load succeeds or fails; after that, getPrice exposes the scaled
 * revenue and loadAd reports, on the UI thread, whether a view survived. The adView field is the
 * shared state: preLoadAd creates it, the load-failure callback and destroy null it, and loadAd
 * and showAd test it. Auto-refresh is stopped before the load, after it and again on show, so the
 * view priced in the auction is the one later attached.
 */
package app.bidding.applovin;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.weltaria.common.utils.CommonUtil;

import config.AdConfig2;
import config.AdPlatConfig;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import java.util.concurrent.CountDownLatch;

/**
 * Banner bid adapter over MaxAdView. preLoadAd loads a hidden view and records its price.
 * setRootView only stores the container. showAd() attaches the view and reports the show.
 */
public class MaxBannerAdController extends BidAdapter {

    /**
     * Container given through setRootView; while it is null, showAd does nothing and reports no
     * show.
     */
    private ViewGroup bannerContainer;
    private AdEventListener listener;
    private AdConfig2 adConfig;
    private AdPlatConfig adInfo;
    private Context context;
    /**
     * Load price multiplied by 100000. It is reset to 0 at the start of each preLoadAd, so it
     * stays 0 when a load fails.
     */
    private double revenue;
    /**
     * Banner height in pixels, computed in preLoadAd and used by showAd, so showAd relies on
     * preLoadAd having run first.
     */
    private int adHeight;
    private MaxAdView adView;

    private static String LOG_TAG = "DAU-Bidding-MaxBannerAdController";


    /**
     * Every UI call casts context to Activity, so it must be an Activity. adInfo is kept by
     * reference, and its platId may be rewritten after a load.
     */
    public MaxBannerAdController(Context context, AdConfig2 adConfig,
                                 AdPlatConfig adInfo) {
        this.context = context;
        this.adConfig = adConfig;
        this.adInfo = adInfo;
    }

    /**
     * Rewrites adInfo.platId for the two listed network names; any other name leaves the current
     * value unchanged.
     */
    private void resolvePlatId(String networkName) {
        switch (networkName) {
            case "AppLovin":
                adInfo.platId = 859;
                break;
            case "APPLOVIN_EXCHANGE":
                adInfo.platId = 871;
                break;

        }
    }
    @Override
    public void destroy() {
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The view is detached from its container before it is destroyed. The field is
                // then cleared, so later loadAd calls report failure and showAd does nothing.
                if (adView != null) {
                    if (bannerContainer != null) {
                        bannerContainer.removeView(adView);
                    }
                    if (adView != null) {
                        adView.destroy();
                        adView = null;
                    }
                }
            }
        });
    }
    @Override
    public double getPrice() {
        return revenue;
    }
    @Override
    public void loadAd(AdRequest2 adRequest) {

        // onAdRequest fires synchronously on the calling thread, and the loaded or failed result
        // follows later on the UI thread. No network request is made here, because preLoadAd
        // already did the load.
        Log.d(LOG_TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A non-null view means the load succeeded, because onAdLoadFailed and destroy both
                // set it to null.
                if (adView != null) {
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }
            }
        });
    }

    @Override
    public void preLoadAd(final CountDownLatch latch) {
        revenue = 0;
        // Only the first comma-separated ID is used; for example "id1,id2" gives "id1", and a
        // value without commas is used whole.
        String adId = adConfig.adIdVals.split(",")[0];

        // A new view is created on every call and replaces the field that loadAd and showAd read.
        adView = new MaxAdView(adId, (Activity)context);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdLoaded ");
                if (maxAd != null) {
                    String networkName = maxAd.getNetworkName();
                    String revenuePrecision = maxAd.getRevenuePrecision();
                    // This local shadows the field, which is why the assignment below names the
                    // outer instance.
                    double revenue = maxAd.getRevenue();
                    Log.d(LOG_TAG, "Max auction success price " + revenue + " network " + networkName
                            + " getRevenuePrecision " + revenuePrecision );

                    // Kept hidden until showAd() attaches it, so nothing shows before the auction
                    // result.
                    adView.setVisibility(View.GONE);
                    disableAutoRefresh();
                    // For example, a reported revenue of 0.0025 gives a price of 250.
                    MaxBannerAdController.this.revenue = revenue * 100000;

                    resolvePlatId(networkName);
                    // Each outcome counts the latch down once, so a caller waiting on it is
                    // released whether the load succeeds, returns no ad object, or fails.
                    latch.countDown();
                } else {
                    // With no ad object the price stays 0 but the view is kept, so loadAd would
                    // still report loaded.
                    latch.countDown();
                }
            }

            @Override
            public void onAdLoadFailed(String requestId, MaxError maxError) {
                Log.d(LOG_TAG, " onAdLoadFailed error" + maxError.getMessage());
                // Destroying and nulling the view makes loadAd report failure and showAd do
                // nothing; the price stays 0 from the reset at the start.
                if (adView != null) {
                    adView.destroy();
                    adView = null;
                }

                latch.countDown();
            }



            @Override
            public void onAdDisplayed(MaxAd maxAd) {
                // Only logged; the show is reported to the listener from showAd instead.
                Log.d(LOG_TAG, " onAdDisplayed ");
            }

            @Override
            public void onAdClicked(MaxAd maxAd) {
                Log.d(LOG_TAG, " onAdClicked ");
                if (listener != null) {
                    listener.onAdClick();
                }
            }

            @Override
            public void onAdHidden(MaxAd maxAd) {
            }

            @Override
            public void onAdExpanded(MaxAd maxAd) {

            }

            @Override
            public void onAdCollapsed(MaxAd maxAd) {

            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {

            }
        });
        // Portrait uses the Activity's adaptive width. Landscape uses a fixed 360 dp width,
        // matching the 360 dp layout width used in showAd().
        int adHeight = this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                ? MaxAdFormat.BANNER.getAdaptiveSize((Activity)this.context).getHeight()
                : MaxAdFormat.BANNER.getAdaptiveSize(360, this.context).getHeight();
        // Converted to pixels because showAd passes this value straight to LayoutParams.
        this.adHeight = AppLovinSdkUtils.dpToPx(this.context, adHeight);
        // Set before the load below so the request is made as an adaptive banner.
        adView.setExtraParameter("adaptive_banner", "true");
        disableAutoRefresh();


        // Load the first ad
        adView.loadAd();
    }


    /**
     * Requires adView to be non-null. It is called before the load, in the load callback and on
     * show.
     */
    private void disableAutoRefresh() {
        // Disable the internal auto-refresh logic.
        adView.setExtraParameter( "allow_pause_auto_refresh_immediately", "true" );
        adView.stopAutoRefresh();
    }
    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
    @Override
    public void setRootView( ViewGroup bannerContainer ) {
        // Only stores the container; the view is attached later by showAd.
        this.bannerContainer = bannerContainer;
    }


    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAdView ");
        ((Activity)context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (bannerContainer != null && adView != null) {
                    // Clears whatever the container held before, so only this banner is shown in
                    // it.
                    bannerContainer.removeAllViews();

                    RelativeLayout.LayoutParams rl = null;
                    // Orientation is read again here. The width follows the current orientation,
                    // while the height stays the value computed in preLoadAd.
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                        rl = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight);
                    else
                        rl = new RelativeLayout.LayoutParams(CommonUtil.dip2px(context,360.0f), adHeight);

                    rl.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    bannerContainer.addView(adView, rl);
                    // Reverses the GONE set when the load finished.
                    adView.setVisibility(View.VISIBLE);

                    disableAutoRefresh();

                    // onAdShow is sent here because the SDK's display callback only logs.
                    if (MaxBannerAdController.this.listener != null) {
                        MaxBannerAdController.this.listener.onAdShow();
                    }
                }


            }
        });
    }
}
