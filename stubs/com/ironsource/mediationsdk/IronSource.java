/* Stand-in for the IronSource SDK class IronSource (demand-only API): only the members this project calls
 * or that the project's IronSourceManager needs; plain local behaviour. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;

import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class IronSource {
    public enum AD_UNIT {
        INTERSTITIAL,
        REWARDED_VIDEO
    }

    private static final int ERROR_NOT_INITIALIZED = 508;
    private static final int ERROR_NO_ADS_TO_SHOW = 509;
    private static final int ERROR_INVALID_INSTANCE = 510;

    private static final Set<AD_UNIT> initializedUnits = Collections.synchronizedSet(EnumSet.noneOf(AD_UNIT.class));
    private static final Set<String> readyInterstitials = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> availableRewardedVideos = Collections.synchronizedSet(new HashSet<String>());
    private static volatile ISDemandOnlyInterstitialListener interstitialListener;
    private static volatile ISDemandOnlyRewardedVideoListener rewardedVideoListener;
    private static boolean consent;

    private IronSource() {
    }

    /**
     * Starts demand-only mode for the given ad units. Like the SDK it has no result callback; with
     * an empty app key nothing is initialised and later loads report a load failure.
     */
    public static void initISDemandOnly(Context context, String appKey, AD_UNIT... adUnits) {
        // No network start happens: the units count as initialised at once, so later loads succeed
        // straight away, while the SDK initialises in the background.
        if (context == null || TextUtils.isEmpty(appKey) || adUnits == null) {
            return;
        }
        Collections.addAll(initializedUnits, adUnits);
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    /** Reports ready (non-empty instance id, unit initialised) or load failed, on the main looper. */
    public static void loadISDemandOnlyInterstitial(Activity activity, final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (error == null) {
                    readyInterstitials.add(instanceId);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onInterstitialAdReady(instanceId);
                } else {
                    listener.onInterstitialAdLoadFailed(instanceId, error);
                }
            }
        });
    }

    /** Reports load success (non-empty instance id, unit initialised) or load failed, on the main looper. */
    public static void loadISDemandOnlyRewardedVideo(Activity activity, final String instanceId) {
        final IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (error == null) {
                    availableRewardedVideos.add(instanceId);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onRewardedVideoAdLoadSuccess(instanceId);
                } else {
                    listener.onRewardedVideoAdLoadFailed(instanceId, error);
                }
            }
        });
    }

    public static boolean isISDemandOnlyInterstitialReady(String instanceId) {
        return instanceId != null && readyInterstitials.contains(instanceId);
    }

    /** A ready instance reports opened then closed; otherwise show failed. On the main looper. */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final boolean ready = instanceId != null && readyInterstitials.remove(instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyInterstitialListener listener = interstitialListener;
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onInterstitialAdShowFailed(instanceId, new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show"));
                    return;
                }
                // Opened and closed arrive back to back in one message, so the ad closes with no
                // user action, unlike the SDK, where closed waits for the user to close it.
                listener.onInterstitialAdOpened(instanceId);
                listener.onInterstitialAdClosed(instanceId);
            }
        });
    }

    public static boolean isISDemandOnlyRewardedVideoAvailable(String instanceId) {
        return instanceId != null && availableRewardedVideos.contains(instanceId);
    }

    /** An available instance reports opened, rewarded, then closed; otherwise show failed. On the main looper. */
    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final boolean available = instanceId != null && availableRewardedVideos.remove(instanceId);
        post(new Runnable() {
            @Override
            public void run() {
                ISDemandOnlyRewardedVideoListener listener = rewardedVideoListener;
                if (listener == null) {
                    return;
                }
                if (!available) {
                    listener.onRewardedVideoAdShowFailed(instanceId, new IronSourceError(ERROR_NO_ADS_TO_SHOW, "No ads to show"));
                    return;
                }
                listener.onRewardedVideoAdOpened(instanceId);
                // The reward comes between opened and closed with nothing viewed, while the SDK
                // grants it only once the video has been watched.
                listener.onRewardedVideoAdRewarded(instanceId);
                listener.onRewardedVideoAdClosed(instanceId);
            }
        });
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Only these two checks decide a load, with the unit checked before the instance id, so a load
     * never fails for lack of fill as an SDK load can.
     */
    private static IronSourceError loadError(AD_UNIT unit, String instanceId) {
        if (!initializedUnits.contains(unit)) {
            return new IronSourceError(ERROR_NOT_INITIALIZED, unit + " is not initialized");
        }
        if (TextUtils.isEmpty(instanceId)) {
            return new IronSourceError(ERROR_INVALID_INSTANCE, "instance id is empty");
        }
        return null;
    }
}
