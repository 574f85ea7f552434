/* Stand-in for the Google Mobile Ads SDK class RewardedInterstitialAd: only the members this project calls; plain local behaviour.
   load() posts loaded (or a failure for an empty unit id) on the main looper; show() posts shown, impression, paid event, then the reward;
   the ad stays open until dismiss() (what the user's close does), which posts onAdDismissedFullScreenContent. */
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardItem;

public class RewardedInterstitialAd {
    private final ResponseInfo responseInfo = new ResponseInfo();
    /**
     * A fixed reward of type "reward" and amount 1, unlike the SDK, whose reward comes from the ad
     * unit's setup.
     */
    private final RewardItem rewardItem = new RewardItem() {
        @Override
        public String getType() {
            return "reward";
        }

        @Override
        public int getAmount() {
            return 1;
        }
    };
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;
    private boolean showing;

    private RewardedInterstitialAd() {
    }

    /**
     * Context and request are ignored and no network request is made, as the SDK does; any
     * non-empty unit id loads.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, final RewardedInterstitialAdLoadCallback loadCallback) {
        post(new Runnable() {
            @Override
            public void run() {
                if (loadCallback == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    loadCallback.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id"));
                } else {
                    loadCallback.onAdLoaded(new RewardedInterstitialAd());
                }
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener rewardListener) {
        final boolean again = shown;
        shown = true;
        post(new Runnable() {
            @Override
            public void run() {
                FullScreenContentCallback callback = fullScreenContentCallback;
                if (again) {
                    if (callback != null) {
                        callback.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown"));
                    }
                    return;
                }
                showing = true;
                if (callback != null) {
                    callback.onAdShowedFullScreenContent();
                    callback.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    // The paid event always carries a fixed PRECISE 10000, not the amount the SDK
                    // would report for the impression.
                    onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, 10000L));
                }
                if (rewardListener != null) {
                    // The reward follows the impression at once with no viewing, while the SDK
                    // grants it only after the user has earned it.
                    rewardListener.onUserEarnedReward(rewardItem);
                }
            }
        });
    }

    /** Closes the open ad, as the user's close button does: posts onAdDismissedFullScreenContent. */
    public void dismiss() {
        post(new Runnable() {
            @Override
            public void run() {
                if (!showing) {
                    return;
                }
                showing = false;
                if (fullScreenContentCallback != null) {
                    fullScreenContentCallback.onAdDismissedFullScreenContent();
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
