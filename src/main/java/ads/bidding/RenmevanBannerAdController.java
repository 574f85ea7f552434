/*
 * Bids for and shows a banner through HyBidAdView in two phases. preLoadAd creates the view on the
 * UI thread, starts its load with auto-show off, and records a price from the bid points before
 * counting down the caller's latch. loadAd then only tells the listener whether a view exists.
 * showAd attaches that view to the container from setRootView, and destroy detaches and releases
 * it. The adView, listener and container fields are shared by these calls and by the view's
 * callbacks.
 */
package ads.bidding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import config.AdConfig2;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

import java.util.concurrent.CountDownLatch;

import net.pubnative.lite.sdk.views.HyBidAdView;

public class RenmevanBannerAdController extends BidAdapter {
    private static String logTag = "DAU-Bidding-RenmevanBannerAdController";

    private ViewGroup container;
    private Context context;
    private AdEventListener listener;
    private AdConfig2 adConfig;
    /**
     * Reset to 0.0 by each preLoadAd. It stays 0.0 unless a load succeeds with positive bid
     * points.
     */
    private double bidPrice;
    private HyBidAdView adView;

    public RenmevanBannerAdController(Context context, AdConfig2 adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    static String getLogTag() {
        return logTag;
    }

    @Override
    public void destroy() {
        // Get the activity
        Activity activity = (Activity) context;

        // The context must be an Activity, or the cast above throws ClassCastException. Nulling
        // the view here makes a later loadAd report failure.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    if (container != null) {
                        container.removeView(adView);
                    }
                    adView.destroy();
                    adView = null;
                }
            }
        });
    }

    @Override
    public double getPrice(){
        return bidPrice;
    }

    @Override
    public void loadAd(AdRequest2 adRequest) {
        Log.d(logTag, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // Get the activity
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reports loaded whenever preLoadAd has created a view, so preLoadAd has to run
                // first. Without it the listener gets onAdLoadFailed.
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
    public void preLoadAd(CountDownLatch latch) {
        // adIdVals needs at least two comma-separated entries, or this throws
        // ArrayIndexOutOfBoundsException. The second entry is the one passed to load; for example,
        // "a,b" gives "b".
        final String adId = adConfig.adIdVals.split(",")[1];
        bidPrice = 0.0;

        // Get the activity
        Activity activity = (Activity) context;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adView = new HyBidAdView(context);
                // Keeps the loaded banner hidden until showAd calls show().
                adView.setAutoShowOnLoad(false);
                adView.load(adId, new HyBidAdView.Listener() {
                    @Override
                    public void onAdLoaded() {
                        Integer point = adView.getBidPoints();
                        Log.d(logTag, " onAdLoaded point " + point);
                        // Points are divided by 1000 and then multiplied by 100. For example, 250
                        // points give 0.25 and a bidPrice of 25.0; zero or negative points leave
                        // 0.0.
                        if(point > 0){
                            double price = point / 1000.0;
                            Log.d(logTag, "renmevan auction success price " + price);
                            bidPrice = price * 100;
                        }
                        // Counted down on success and on failure alike, so a caller awaiting the
                        // latch is released either way.
                        latch.countDown();
                    }

                    @Override
                    public void onAdLoadFailed(Throwable throwable) {
                        Log.d(logTag, " onAdLoadFailed " + throwable.getMessage());
                        latch.countDown();
                    }

                    @Override
                    public void onAdImpression() {
                        Log.d(logTag, " onAdShow ");
                        if (listener != null) {
                            listener.onAdShow();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        Log.d(logTag, " onAdClicked ");
                        if (listener != null) {
                            listener.onAdClick();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRootView(ViewGroup container) {
        this.container = container;
    }

    @Override
    public void showAd() {
        Log.d(logTag, " showAdView ");
        // Get the activity
        Activity activity = (Activity) context;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing until both setRootView and preLoadAd have supplied their objects.
                // The container is emptied first so the banner becomes its only child.
                if (container != null && adView != null) {
                    container.removeAllViews();
                    adView.show();
                    // The banner fills the width and is 50 dp tall, converted to pixels and
                    // centred with RelativeLayout params.
                    RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserAppHelper.curApp(), 50.0F));
                    bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    container.addView(adView, bannerParams);
                }
            }
        });
    }
}
