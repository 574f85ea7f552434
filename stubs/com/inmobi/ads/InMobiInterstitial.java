/* Stand-in for the InMobi SDK class InMobiInterstitial: only the members this project calls; plain local behaviour. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

/**
 * Serves interstitial and rewarded placements alike. load() answers on the main looper (a
 * placement id of 0 or less fails); show() reports will-display, displayed, the reward, then the
 * dismissal, each posted on the main looper.
 */
public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (placementId <= 0) {
                    ready = false;
                    if (listener != null) {
                        listener.onAdLoadFailed(InMobiInterstitial.this, new InMobiAdRequestStatus(
                                InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onAdLoadSucceeded(InMobiInterstitial.this, new AdMetaInfo());
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdDisplayFailed(InMobiInterstitial.this);
                    }
                }
            });
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                listener.onAdWillDisplay(InMobiInterstitial.this);
                listener.onAdDisplayed(InMobiInterstitial.this, new AdMetaInfo());
                listener.onRewardsUnlocked(InMobiInterstitial.this, new HashMap<Object, Object>());
                listener.onAdDismissed(InMobiInterstitial.this);
            }
        });
    }
}
