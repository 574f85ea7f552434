/*
 * Lets many adapters share one IronSource SDK. initPlatforSDK sets consent, installs the two SDK
 * listeners and starts the SDK. Each load call first records the adapter's listener under its
 * instance id, then asks the SDK for that instance against the stored Activity. Every SDK callback
 * looks up its instance id in the matching map and forwards the call unchanged; when no adapter
 * registered the id, the call is dropped. An Activity must have come through initSDK before the
 * first load. The listener fields are built during construction, so they exist before
 * initPlatforSDK hands them over.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.demandOnly.ISDemandOnlyRewardedVideoListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.jh.utils.AdSdkUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * IronSource in demand-only mode, started once per process with the first adapter's app key. The
 * SDK takes one listener per ad format and names the instance in each callback, so the manager
 * keeps the adapter listener of each instance id and passes every callback on to it.
 */
public class IronSourceManager extends AppInitManager {
    /**
     * Created lazily by getInstance with double-checked locking.
     */
    private static IronSourceManager instance;
    /**
     * Holds one adapter listener per instance id. A second load of the same id replaces the first
     * listener, and entries are never removed, so later show, click and close callbacks of an id
     * still find it. ConcurrentHashMap rejects a null id or listener with a NullPointerException.
     */
    private final Map<String, InterstitialListener> interstitialListeners = new ConcurrentHashMap<>();
    private final Map<String, RewardedVideoListener> rewardedVideoListeners = new ConcurrentHashMap<>();
    /** The Activity of the latest initSDK caller: the SDK loads against an Activity. */
    private Activity mActivity;

    private IronSourceManager() {
        TAG = "IronSourceManager ";
    }

    public static IronSourceManager getInstance() {
        if (instance == null) {
            synchronized (IronSourceManager.class) {
                if (instance == null) {
                    instance = new IronSourceManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void initSDK(Context context, String appid, InitCallback2 interCallback) {
        // Only an Activity context replaces mActivity. Any other context keeps the Activity stored
        // before, which stays null if none has come through.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        super.initSDK(context, appid, interCallback);
    }

    /**
     * initISDemandOnly has no result callback, so init counts as done once it has been called;
     * a bad app key shows up as a load failure.
     */
    @Override
    public void initPlatforSDK(Context context) {
        // Consent is set only when the check reports the EEA or an unknown location; elsewhere
        // setConsent is not called.
        if (AdSdkUtils.getInstance().isLocationEea(context)) {
            IronSource.setConsent(AdSdkUtils.getInstance().isAllowPersonalAds(context));
        }
        // The listeners go in before the SDK starts, so they are in place for the first load.
        IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
        IronSource.setISDemandOnlyRewardedVideoListener(rewardedVideoListener);
        // Only the interstitial and rewarded video units are started.
        IronSource.initISDemandOnly(context, FIRSTID, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO);
        OnInitSuccess("");
    }

    /** The result arrives through listener: onInterstitialAdReady or onInterstitialAdLoadFailed. */
    public void loadInterstitial(String instanceId, InterstitialListener listener) {
        // The listener is recorded before the load call, so a result the SDK delivers right away
        // still finds it.
        interstitialListeners.put(instanceId, listener);
        // The SDK gets whatever Activity is stored, null included.
        IronSource.loadISDemandOnlyInterstitial(mActivity, instanceId);
    }

    /** The result arrives through listener: onRewardedVideoAdLoadSuccess or onRewardedVideoAdLoadFailed. */
    public void loadRewardedVideo(String instanceId, RewardedVideoListener listener) {
        // Follows the same order as loadInterstitial: register the listener, then load.
        rewardedVideoListeners.put(instanceId, listener);
        IronSource.loadISDemandOnlyRewardedVideo(mActivity, instanceId);
    }

    /**
     * Installed on the SDK in initPlatforSDK, and every method below follows one pattern: look up
     * the instance id, then forward the call.
     */
    private final ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            // A callback for an id that no loadInterstitial registered finds no listener and is
            // ignored.
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdReady(instanceId);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                // The SDK's own error object is passed through unchanged.
                listener.onInterstitialAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdOpened(instanceId);
            }
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            // The listener stays in the map after a close, so a reload of the same id finds it
            // again.
            if (listener != null) {
                listener.onInterstitialAdClosed(instanceId);
            }
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            InterstitialListener listener = interstitialListeners.get(instanceId);
            if (listener != null) {
                listener.onInterstitialAdClicked(instanceId);
            }
        }
    };

    /**
     * Does the same lookup and forwarding as the interstitial listener, over
     * rewardedVideoListeners.
     */
    private final ISDemandOnlyRewardedVideoListener rewardedVideoListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdLoadFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdOpened(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdClosed(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdShowFailed(instanceId, error);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdClicked(instanceId);
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            // The SDK callback carries only the instance id, so no reward name or amount reaches
            // the adapter.
            RewardedVideoListener listener = rewardedVideoListeners.get(instanceId);
            if (listener != null) {
                listener.onRewardedVideoAdRewarded(instanceId);
            }
        }
    };

    /**
     * The adapter side of the SDK's interstitial listener. The manager reports every failure
     * through the SDK-named methods; onAdFailedToLoad/onAdFailedToShow are not called.
     */
    public interface InterstitialListener {
        void onAdFailedToLoad(int adError, String errorMessage);

        void onAdFailedToShow(int adError, String errorMessage);

        void onInterstitialAdClicked(String instanceId);

        void onInterstitialAdClosed(String instanceId);

        /**
         * Gets the SDK error for the id given to loadInterstitial.
         */
        void onInterstitialAdLoadFailed(String instanceId, IronSourceError adError);

        void onInterstitialAdOpened(String instanceId);

        /**
         * Called for the id given to loadInterstitial once the SDK reports it loaded.
         */
        void onInterstitialAdReady(String instanceId);

        void onInterstitialAdShowFailed(String instanceId, IronSourceError adError);
    }

    /**
     * The adapter side of the SDK's rewarded video listener. The manager reports every failure
     * through the SDK-named methods; onAdFailedToLoad/onAdFailedToShow are not called.
     */
    public interface RewardedVideoListener {
        void onAdFailedToLoad(int adError, String errorMessage);

        void onAdFailedToShow(int adError, String errorMessage);

        void onRewardedVideoAdClicked(String instanceId);

        void onRewardedVideoAdClosed(String instanceId);

        void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError adError);

        /**
         * Called for the id given to loadRewardedVideo once the SDK reports it loaded.
         */
        void onRewardedVideoAdLoadSuccess(String instanceId);

        void onRewardedVideoAdOpened(String instanceId);

        void onRewardedVideoAdRewarded(String instanceId);

        void onRewardedVideoAdShowFailed(String instanceId, IronSourceError adError);
    }
}
