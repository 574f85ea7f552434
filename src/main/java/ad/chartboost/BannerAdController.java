package ad.chartboost;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdEventListener;
import ads.BidAdapter;
import bids.AdRequest2;
import com.chartboost.heliumsdk.ad.HeliumAdError;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.ad.HeliumBannerAdListener;
import com.weltaria.common.utils.TypeUtil;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

/**
 * Bid adapter for a Helium banner. preLoadAd starts the bid and load, loadAd reports the outcome,
 * setRootView stores the container and showAd attaches the banner to it. The context must be
 * an Activity because view work is posted with runOnUiThread.
 */
public class BannerAdController extends BidAdapter {
    private static String TAG = "DAU-Bidding-ChartboostBannerAdController";
    private Context context;
    private HeliumBannerAd bannerAd;
    private double ecpm;
    private String placementId;
    private AdEventListener listener;
    private HeliumAdError loadError;
    private ViewGroup container;

    private FrameLayout adLayout;
    private boolean impressed;
    // A banner kept on screen by preLoadAd; it is released when the next banner replaces it.
    private HeliumBannerAd keptBannerAd;


    public BannerAdController(Context context) {
        this.context = context;
    }

    static String getTag() {
        return TAG;
    }

    // Removes the banner from its container and releases it.
    @Override
    public void destroy() {
        Log.d(TAG, " finishAd");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Either field may still be null if preLoadAd or setRootView has not run yet.
                if (adLayout != null && container != null) {
                    container.removeView(adLayout);
                }
                if (bannerAd != null) {
                    bannerAd.clearAd();
                    bannerAd.destroy();
                    bannerAd = null;
                }
                if (keptBannerAd != null) {
                    keptBannerAd.clearAd();
                    keptBannerAd.destroy();
                    keptBannerAd = null;
                }
            }
        });
    }

    @Override
    public double getPrice() {
        return ecpm;
    }

    @Override
    public void loadAd(AdRequest2 request) {
        // Always sends onAdRequest first. It then reports success or failure from loadError, which
        // holds the result of this round's didCache, null until it arrives; the request argument
        // is not read.
        Log.d(TAG, " loadAd");
        if (listener != null) {
            listener.onAdRequest();
        }
        if (loadError == null) {
            if (listener != null) {
                Log.d(TAG, "loadAd success ");
                listener.onAdLoaded();
            }
        } else {
            Log.d(TAG, " loadAd failed errCode: " + loadError.getCode() + " errorMsg: " + loadError.getMessage());
            if (listener != null) {
                listener.onAdLoadFailed();
            }

        }
    }

    @Override
    public void preLoadAd(CountDownLatch latch) {
        Log.d(TAG, " preLoadAd this " + this);
        // Reset so a round without a winning bid reports 0 instead of the previous round's price.
        ecpm = 0;
        // The previous banner is cleared and destroyed unless it recorded an impression and had no
        // load error; then it stays on screen and is kept for release when the next one is shown.
        if (bannerAd != null && (!impressed || loadError != null)) {
            bannerAd.clearAd();
            bannerAd.destroy();
            bannerAd = null;
        }
        if (bannerAd != null) {
            keptBannerAd = bannerAd;
        }
            bannerAd = new HeliumBannerAd(
                    context,
                    placementId,
                    HeliumBannerAd.HeliumBannerSize.STANDARD,
                    new HeliumBannerAdListener() {
                        @Override
                        public void didCache(@NonNull String placementName, @Nullable HeliumAdError heliumAdError) {
                            Log.d(TAG, " onAdCache placementName: " + placementName + " heliumAdError: " + heliumAdError);
                            // Null means the cache succeeded. Only an error releases the latch
                            // here; on success the latch is counted down by didReceiveWinningBid.
                            loadError = heliumAdError;
                            if (heliumAdError != null) {
                                Log.d(TAG, "didCache: code: " + heliumAdError.getCode());
                                latch.countDown();
                            }
                        }

                        @Override
                        public void didClick(@NonNull String placementName, @Nullable HeliumAdError heliumAdError) {
                            Log.d(TAG, " onAdClick placementName: " + placementName + " heliumAdError: " + heliumAdError);
                            if (heliumAdError == null) {
                                if (listener != null) {
                                    listener.onAdClick();
                                }
                            }
                        }

                        @Override
                        public void didReceiveWinningBid(@NonNull String placementName, @NonNull HashMap<String, String> bidInfo) {
                            // The price is read from the "price" entry of the bid map. This
                            // callback always counts the latch down.
                            ecpm = TypeUtil.ObjectToDouble(bidInfo.get("price"));
                            Log.d(TAG, "didReceiveWinningBid: ecpm " + ecpm);
                            latch.countDown();
                        }

                        @Override
                        public void didRecordImpression(@NonNull String placementName) {
                            Log.d(TAG, " onAdShown placementName: " + placementName);
                            if (listener != null) {
                                // This is set only when a listener is present. The next preLoadAd
                                // reads it to decide whether to destroy the current banner.
                                impressed = true;
                                listener.onAdShow();
                            }
                        }
                    });
        // Cleared after the new banner exists and before it loads, so only an impression or cache
        // error from this load sets them again.
        impressed = false;
        loadError = null;
            bannerAd.load();

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, " preLoadAd rootView : " + container);
                    adLayout = new FrameLayout(context);
                    FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                    );
                    frameLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    Log.d(TAG, " preLoadAd placementId : " + placementId);
                    adLayout.addView(bannerAd, frameLayoutParams);
                }
            });


    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    // Stores the container the banner is later shown in.
    @Override
    public void setRootView(ViewGroup container) {
        this.container = container;
    }

    // Puts the banner layout into the stored container.
    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, " showAdView mChartboostBanner : " + bannerAd);
                if (container != null) {
                    // Existing views are removed first so this banner is the container's only
                    // child. It is then centered with RelativeLayout rules.
                    container.removeAllViews();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    container.addView(adLayout, params);
                    if (keptBannerAd != null) {
                        keptBannerAd.clearAd();
                        keptBannerAd.destroy();
                        keptBannerAd = null;
                    }
                }
            }
        });
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }
}
