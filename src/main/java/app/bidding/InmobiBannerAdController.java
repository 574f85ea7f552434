/*
 * Runs one InMobi banner through a bid, load and show cycle. preLoadAd builds the banner inside a
 * centred RelativeLayout and starts a preload, and the fetch callbacks record the bid and release
 * the caller's latch, so getPrice is read once the latch opens. loadAd then loads the preloaded
 * ad, setRootView records a container, showAd puts the layout into it and destroy takes it out.
 * Every view step is posted to the UI thread, so context must be an Activity.
 */
package app.bidding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.weltaria.common.utils.CommonUtil;

import config.AdConfig2;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class InmobiBannerAdController extends BidAdapter {

    private static String TAG = "DAU-Bidding-InmobiBannerAdController";
    private Context context;
    /**
     * Bid from the last successful fetch times 100, so a bid of 0.42 is stored as 42.0; it stays 0
     * from preLoadAd onward when the fetch fails.
     */
    private double bidPrice;

    private AdConfig2 adConfig;
    private AdEventListener listener;

    private ViewGroup container;
    RelativeLayout bannerLayout;

    InMobiBanner banner;

    public InmobiBannerAdController( Context context ,AdConfig2 adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    /**
     * Detaches the banner layout from the container last given to setRootView and destroys the
     * banner. Does nothing until preLoadAd has built the layout.
     */
    @Override
    public void destroy() {
        Log.d(TAG, " finishAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerLayout != null) {
                    if (container != null) {
                        container.removeView(bannerLayout);
                    }
                    if (banner != null) {
                        banner.destroy();
                        // Clearing the field makes a later loadAd skip its load call until
                        // preLoadAd builds a new banner; bannerLayout is left set.
                        banner = null;
                    }
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return bidPrice;
    }

    @Override
    public void loadAd( AdRequest2 auctionResult) {
        Log.d(TAG, " loadAd ");
        // The request is reported before the load is posted, even when no banner exists yet, in
        // which case no loaded or failed event follows.
        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (banner != null) {
                    banner.getPreloadManager().load();
                }
            }
        });
    }

    @Override
    public void preLoadAd(final CountDownLatch latch) {
        // Placement id is the second comma-separated field of adIdVals: "x,1234" gives 1234. A
        // missing field or non-numeric text throws here on the calling thread, before anything is
        // posted and before the latch can be counted down.
        Long placementId = Long.parseLong(adConfig.adIdVals.split(",")[1]);
        // Reset first so a failed fetch leaves the price at 0 instead of a value from an earlier
        // round.
        bidPrice = 0;
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bannerLayout = null;
                banner = new InMobiBanner(context,  placementId);
                banner.setEnableAutoRefresh(false);
                banner.setAnimationType(InMobiBanner.AnimationType.ANIMATION_OFF);

                bannerLayout = new RelativeLayout(context);
                // Sized 320 by 50 through CommonUtil.dip2px and centred; showAd gives the wrapper
                // layout the same size inside the container.
                RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                        CommonUtil.dip2px(context, 320.0F),
                        CommonUtil.dip2px(context, 50.0F)
                );
                containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                bannerLayout.addView(banner, containerLayoutParams);


                banner.setListener(new BannerAdEventListener() {
                    @Override
                    public void onAdFetchSuccessful(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {

                        Log.d(TAG, " onAdFetchSuccessful ");
                        double price = adMetaInfo.getBid();
                        Log.d(TAG, "inmobi auction success price " + price);
                        // The price is set before countDown, so a thread returning from
                        // latch.await() reads the new value; a bid of 1.5 becomes 150.0.
                        bidPrice = price * 100;
                        latch.countDown();

                    }

                    @Override
                    public void onAdDismissed(InMobiBanner inMobiBanner) {
                        Log.d(TAG, " onAdDismissed ");
                    }

                    @Override
                    public void onAdDisplayed(InMobiBanner inMobiBanner) {
                        Log.d(TAG, " onAdDisplayed ");
                    }

                    @Override
                    public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {


                        Log.d(TAG, " onAdFetchFailed inMobiAdRequestStatus " + inMobiAdRequestStatus.getMessage());
                        // Failure counts down too, releasing the waiting caller with bidPrice
                        // still 0.
                        latch.countDown();
                    }

                    @Override
                    public void onAdClicked(@NonNull InMobiBanner inMobiBanner, Map<Object, Object> map) {
                        Log.d(TAG, " onAdClicked ");
                        if( listener != null ){
                            listener.onAdClick();
                        }
                    }

                    // Fetch callbacks feed the latch, while these load callbacks, triggered by
                    // loadAd, only feed the listener.
                    @Override
                    public void onAdLoadFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
                        Log.d(TAG, " onAdLoadFailed ");
                        if( listener != null ){
                            listener.onAdLoadFailed();
                        }
                    }

                    @Override
                    public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
                        Log.d(TAG, " onAdLoadSucceeded ");
                        if( listener != null ){
                            listener.onAdLoaded();
                        }
                    }
                });
                Log.d(TAG , "banner preload ");
                // Starts the fetch; its success or failure callback above counts the latch down.
                banner.getPreloadManager().preload();
            }
        });


    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Only records the container. The banner is attached to it in showAd().
     */
    @Override
    public void setRootView(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (container != null) {
                    // Clearing the container first also detaches bannerLayout if an earlier showAd
                    // put it here, since addView throws for a view that already has a parent.
                    container.removeAllViews();
                    RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(
                            CommonUtil.dip2px(context, 320.0F),
                            CommonUtil.dip2px(context, 50.0F)
                    );
                    containerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    if( bannerLayout != null ){
                        container.addView(bannerLayout, containerLayoutParams);
                        // onAdShow fires here, when the layout is attached, since this banner's
                        // onAdDisplayed callback only logs.
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }
                }
            }
        });

    }

}
