/*
 * Wraps a Facebook AdView as a bid adapter: loadAd builds the view from the request's placement id
 * and bid payload, then loads it with this object as listener, and the SDK callbacks are passed on
 * to the AdEventListener. Every view operation is posted to the UI thread through the context, so
 * the context must be an Activity. The adView and container fields are shared between those posted
 * tasks and the callbacks.
 */
package ads.facebook;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

import ads.AdEventListener;
import ads.BidAdapter;

import com.jh.sdk.AdsController;

import bids.AdRequest2;

/**
 * Banner bid adapter. loadAd builds and loads the view, setRootView only records the container,
 * and showAd() adds the view to it, so setRootView must come first.
 */
public class FacebookBannerController extends BidAdapter implements AdListener {


    private static String TAG = "DAU-Bidding-FBBannerController";
    private AdView adView;
    private AdEventListener listener;
    private ViewGroup container;
    /**
     * Cast to Activity wherever work is posted to the UI thread; any other Context fails with
     * ClassCastException.
     */
    private Context context;


    public FacebookBannerController(Context context) {
        this.context = context;
    }

    /**
     * Removes the view from its container and destroys it on the UI thread, then clears the adView
     * field.
     */
    private void destroyAdView() {

        Log.d(TAG, " freeAd");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Detaches the view before destroying it, so the container is not left holding a
                // destroyed view.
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
    public void destroy() {
        // Only tears down the current view; the new one is built in loadAd.
        destroyAdView();
    }

    @Override
    public void loadAd(final AdRequest2 adRequest) {
        Log.d(TAG, " loadAd");
        // onAdRequest fires on the calling thread before the view is built, even if construction
        // later fails.
        if (listener != null) {
            listener.onAdRequest();
        }

        ((Activity) context).runOnUiThread(new Runnable() {

            @Override
            public void run() {

                try {
                    adView = new AdView(context, adRequest.getPlacementId(), adRequest.getPayload());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // If construction threw and no view exists yet, the load is dropped without any
                // listener callback.
                if (adView == null)
                    return;

                // The bid payload goes both to the AdView constructor and to the load config.
                AdView.AdViewLoadConfig loadAdConfig = adView
                        .buildLoadAdConfig()
                        .withAdListener(FacebookBannerController.this)
                        .withBid(adRequest.getPayload())
                        .build();
                adView.loadAd(loadAdConfig);
            }
        });



    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRootView(ViewGroup container) {
        // Nothing is attached here; showAd() adds the view to this container.
        this.container = container;
    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAdView ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without a container from setRootView nothing is shown.
                if (container != null) {
                    // Clearing first keeps only this banner in the container; if adView is null
                    // the container is left empty.
                    container.removeAllViews();

                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    if (adView != null)
                        container.addView(adView, lp);

                }
            }
        });

    }

    @Override
    public void onAdClicked(final Ad ad) {
        Log.d(TAG, "banner Clicked");
        if (listener != null) {
            listener.onAdClick();
        }

    }

    /**
     * onAdLoaded comes from the SDK callback, and showAd still has to be called to attach the
     * view.
     */
    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "banner Loaded");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    /**
     * Load failures reach the listener only as onAdLoadFailed; the error message is logged but not
     * passed on.
     */
    @Override
    public void onError(final Ad ad, final AdError error) {
        Log.e(TAG, "banner failed to load: " + error.getErrorMessage());
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "banner impression logged!");
        if (listener != null) {
            listener.onAdShow();
        }
        // Once an impression is logged the banner rotation flag is cleared.
        AdsController.getInstance().fbBannerRota = false;
    }
}
