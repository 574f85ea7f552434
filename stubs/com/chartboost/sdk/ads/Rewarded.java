/* Stand-in for the Chartboost SDK class Rewarded: only the members this project calls; plain local behaviour. */
package com.chartboost.sdk.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.CacheError;
import com.chartboost.sdk.events.CacheEvent;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.ImpressionEvent;
import com.chartboost.sdk.events.RewardEvent;
import com.chartboost.sdk.events.ShowError;
import com.chartboost.sdk.events.ShowEvent;

public class Rewarded {
    private final String location;
    private final RewardedCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile boolean cached = false;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        this.location = location;
        this.callback = callback;
    }

    /** A non-empty location loads; an empty one reports a CacheError. Reported on the main looper. */
    public void cache() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(location)) {
                    callback.onAdLoaded(new CacheEvent(), new CacheError(1, "no ad found: empty location"));
                } else {
                    cached = true;
                    callback.onAdLoaded(new CacheEvent(), null);
                }
            }
        });
    }

    /** Shows a cached ad: requested, shown, impression, reward, then dismissed. Without one: a ShowError. */
    public void show() {
        final boolean canShow = cached;
        cached = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ShowEvent event = new ShowEvent();
                callback.onAdRequestedToShow(event);
                if (!canShow) {
                    callback.onAdShown(event, new ShowError(2, "no cached ad to show"));
                    return;
                }
                callback.onAdShown(event, null);
                callback.onImpressionRecorded(new ImpressionEvent());
                callback.onRewardEarned(new RewardEvent());
                callback.onAdDismiss(new DismissEvent());
            }
        });
    }

    public boolean isCached() {
        return cached;
    }
}
