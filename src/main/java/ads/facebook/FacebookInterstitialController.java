/*
 * Wraps a Facebook InterstitialAd as a bid adapter: loadAd discards any previous ad, builds a new
 * one for the request's placement id and loads it with the bid payload and this object as
 * listener. The SDK callbacks are relayed to the AdEventListener. Unlike the banner, nothing is
 * posted to the UI thread and no container is used.
 */
package ads.facebook;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ads.AdEventListener;
import ads.BidAdapter;

import bids.AdRequest2;

/**
 * Interstitial bid adapter. destroy and setRootView do nothing.
 */
public class FacebookInterstitialController extends BidAdapter implements InterstitialAdListener {


    private static String TAG = "DAU-Bidding-FBInterstController";

    /**
     * Null before the first load and after dismissal or replacement.
     */
    @Nullable
    private InterstitialAd interstitialAd;

    private AdEventListener listener;
    private Context context;

    public FacebookInterstitialController(Context context) {
        this.context = context;
    }

    /**
     * A second call finds the field null and does nothing.
     */
    private void destroyInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd(final AdRequest2 adRequest) {
        Log.d(TAG, " loadAd ");
        if (listener != null) {
            listener.onAdRequest();
        }

        // The earlier ad is destroyed before the field is overwritten, so only one instance is
        // live per controller.
        destroyInterstitialAd();

        interstitialAd = new InterstitialAd(context, adRequest.getPlacementId());
        InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd
                .buildLoadAdConfig()
                .withAdListener(FacebookInterstitialController.this)
                .withBid(adRequest.getPayload())
                .build();
        interstitialAd.loadAd(loadAdConfig);



    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setRootView(ViewGroup container) {

    }

    @Override
    public void showAd() {
        Log.d(TAG, " showAd ");
        // Showing is skipped silently when no ad exists or it has not finished loading.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
        Log.d(TAG, "Interstitial Clicked");
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void onAdLoaded(Ad ad) {
        Log.d(TAG, "Ad Loaded");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    @Override
    public void onError(Ad ad, AdError error) {
        Log.e(TAG, "Interstitial failed to load: " + error.getErrorMessage());
        if (listener != null) {
            listener.onAdLoadFailed();
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // A dismissed ad is released at once, so a new loadAd is needed before the next showAd.
        destroyInterstitialAd();
        Log.d(TAG, "Interstitial Dismissed");
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
        Log.d(TAG, "Interstitial Displayed");
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Impressions are only logged here; the listener's onAdShow comes from onInterstitialDisplayed
     * instead.
     */
    @Override
    public void onLoggingImpression(Ad ad) {
        Log.d(TAG, "Interstitial impression logged!");
    }
}
