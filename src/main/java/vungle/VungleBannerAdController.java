package vungle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.VungleBanner;

import adconfig.AdConfig2;

import bids.AdRequest2;

import ads.AdEventListener;
import ads.BidAdapter;

import velbenix.RemoteBid;

/**
 * In this adapter, loadAd only checks availability and showAd() builds the banner and attaches
 * it to the container given to setRootView. destroy removes and frees that banner. All view
 * work is posted to the UI thread, so the context must be an Activity.
 */
public class VungleBannerAdController extends BidAdapter {
    private static String LOG_TAG = "DAU-Bidding-VungleBannerAdController";

    private Context context;

    private String placementId;

    private AdEventListener listener;

    private String payload;

    private AdConfig2 adData;

    private VungleBanner bannerView;

    private ViewGroup container;



    public VungleBannerAdController(Context context, AdConfig2 adData) {
        this.context = context;
        this.adData = adData;
    }

    @Override
    public void destroy() {
        Log.d(LOG_TAG, " freeAd");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no banner this does nothing. Clearing the field makes a second call a
                // no-op.
                if (bannerView != null) {
                    if (container != null) {
                        container.removeView(bannerView);
                    }
                    bannerView.destroyAd();
                    bannerView = null;
                }

            }
        });
    }

    @Override
    public void loadAd(AdRequest2 bid) {
        Log.d(LOG_TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // adIdVals needs at least two comma-separated values, and the second is the placement id.
        // "a,b" gives "b"; a value without a comma throws ArrayIndexOutOfBoundsException.
        String[] split = adData.adIdVals.split(",");

        Log.d(LOG_TAG, " setIDVals 0 : " + split[0]);
        Log.d(LOG_TAG, " setIDVals 1 : " + split[1]);

        placementId = split[1];
        // Reset so that a bid which is not a RemoteBid runs without a payload instead of reusing
        // the last one.
        payload = null;
        if (bid instanceof RemoteBid) {
            payload = ((RemoteBid) bid).getPayload();
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so the listener may be called after loadAd has
                // returned.
                if (Banners.canPlayAd(placementId, payload, AdConfig.AdSize.BANNER)) {
                    Log.d(LOG_TAG, " onAdLoad ");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else {
                    Log.d(LOG_TAG, " onAdFail ");
                    if (listener != null) {
                        listener.onAdLoadFailed();
                    }
                }

            }
        });

    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRootView(ViewGroup parent) {
        // Only stores the parent; the banner is added to it later by showAd().
        this.container = parent;
    }

    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a prior setRootView there is no container and no banner is created.
                if (container != null) {
                    // Removes every child of the container, not only an earlier banner.
                    container.removeAllViews();
                    RelativeLayout.LayoutParams bannerLayoutParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, CommonUtil.dip2px(UserApp.curApp(), 56.0F));
                    bannerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    BannerAdConfig bannerConfig = new BannerAdConfig();
                    bannerConfig.setAdSize(AdConfig.AdSize.BANNER);
                    // An earlier banner not freed by destroy is destroyed before it is replaced.
                    if (bannerView != null) {
                        bannerView.destroyAd();
                    }
                    // Uses the placement id and payload from the last loadAd. getBanner may
                    // return null, which is checked below.
                    bannerView = Banners.getBanner(placementId, payload, bannerConfig, new PlayAdCallback() {
                    });
                    if (bannerView != null) {
                        bannerView.setLayoutParams(bannerLayoutParams);
                        container.addView(bannerView);
                    }
                }
            }
        });
    }

    static String getLogTag() {
        return LOG_TAG;
    }
}
