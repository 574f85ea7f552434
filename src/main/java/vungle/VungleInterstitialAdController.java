/*
 * Wraps a Vungle interstitial placement for the bidding flow. loadAd takes the placement id from
 * the configured id list and the payload from the bid. It then checks on the UI thread whether
 * that ad can play and tells the listener loaded or failed. showAd uses the placement and payload
 * stored by the last loadAd, so loadAd must run first. Every UI post casts the context to
 * Activity.
 */
package vungle;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import com.vungle.warren.AdConfig;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

import adconfig.AdConfig2;

import bids.AdRequest2;

import ads.AdEventListener;
import ads.BidAdapter;

import velbenix.RemoteBid;

/**
 * In this adapter, loadAd reports whether an ad is available and showAd() plays it muted.
 * destroy and setRootView do nothing.
 */
public class VungleInterstitialAdController extends BidAdapter {
    private static String LOG_TAG = "DAU-Bidding-VungleInterstitialAdController";

    private Context context;

    private String placementId;

    private AdEventListener listener;

    private String payload;

    private AdConfig2 adData;

    public VungleInterstitialAdController(Context context, AdConfig2 adData) {
        this.context = context;
        this.adData = adData;
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadAd(AdRequest2 bid) {
        Log.d(LOG_TAG, " loadAd ");
        // onAdRequest is sent before parsing, so it still fires when the split below throws.
        if (listener != null) {
            listener.onAdRequest();
        }

        // adIdVals needs at least two comma-separated parts, and index 1 is the placement id. For
        // example, "x,p1" gives "p1". "x," throws ArrayIndexOutOfBoundsException because split
        // drops the trailing empty part.
        String[] split = adData.adIdVals.split(",");

        Log.d(LOG_TAG, " setIDVals 0 : " + split[0]);
        Log.d(LOG_TAG, " setIDVals 1 : " + split[1]);

        placementId = split[1];
        // The payload is cleared first, so a request that is not a RemoteBid never reuses an
        // earlier bid's payload.
        payload = null;
        if (bid instanceof RemoteBid) {
            payload = ((RemoteBid) bid).getPayload();
        }

        AdConfig adConfig = new AdConfig();
        adConfig.setMuted(true);


        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread, so the listener may be called after loadAd has
                // returned.
                if (Vungle.canPlayAd(placementId, payload)) {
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
    }

    @Override
    public void showAd() {
        Log.d(LOG_TAG, " showAd ");
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Availability is checked again at show time. If the ad can no longer play,
                // nothing plays and the listener hears nothing.
                if (Vungle.canPlayAd(placementId, payload)) {
                    AdConfig adConfig = new AdConfig();
                    adConfig.setMuted(true);
                    // A fresh muted config is made for each show. The empty callback passes no
                    // play events on to the listener.
                    Vungle.playAd(placementId, payload, adConfig, new PlayAdCallback() {
                    });
                }
            }
        });
    }

    static String getLogTag() {
        return LOG_TAG;
    }

}
