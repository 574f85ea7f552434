/* Stand-in for the Unity Ads SDK class UnityAds: only the members this project calls; plain local behaviour. */
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Unlike the real Unity Ads SDK, nothing here contacts a server or shows an ad: initialize, load
 * and show only set local flags and post their callbacks to the main looper.
 */
public class UnityAds {
    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum UnityAdsLoadError {
        INITIALIZE_FAILED,
        INVALID_ARGUMENT
    }

    public enum UnityAdsShowError {
        NOT_READY
    }

    /**
     * This stub has only COMPLETED, so a skip can never be reported; the real SDK also has
     * SKIPPED.
     */
    public enum UnityAdsShowCompletionState {
        COMPLETED
    }

    private static volatile boolean initializeStarted = false;
    private static volatile boolean initialized = false;
    private static final Set<String> loadedPlacements = Collections.synchronizedSet(new HashSet<String>());

    private UnityAds() {
    }

    /**
     * This stub always returns true; the real SDK checks whether the device can run Unity Ads.
     */
    public static boolean isSupported() {
        return true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /** Reports on the main looper: complete for a non-empty game id, otherwise failed. */
    public static void initialize(Context context, String gameId, final IUnityAdsInitializationListener listener) {
        final boolean ok = context != null && !TextUtils.isEmpty(gameId);
        if (ok) {
            initializeStarted = true;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    initialized = true;
                }
                if (listener == null) {
                    return;
                }
                if (ok) {
                    listener.onInitializationComplete();
                } else {
                    listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "game id must not be empty");
                }
            }
        });
    }

    /**
     * Reports on the main looper: loaded for a non-empty placement once initialize has been
     * started, otherwise failed to load.
     */
    public static void load(final String placementId, final IUnityAdsLoadListener listener) {
        final UnityAdsLoadError error;
        final String message;
        if (!initializeStarted) {
            error = UnityAdsLoadError.INITIALIZE_FAILED;
            message = "Unity Ads is not initialized";
        } else if (TextUtils.isEmpty(placementId)) {
            error = UnityAdsLoadError.INVALID_ARGUMENT;
            message = "placement id must not be empty";
        } else {
            error = null;
            message = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    loadedPlacements.add(placementId);
                }
                if (listener == null) {
                    return;
                }
                if (error == null) {
                    listener.onUnityAdsAdLoaded(placementId);
                } else {
                    listener.onUnityAdsFailedToLoad(placementId, error, message);
                }
            }
        });
    }

    /**
     * A loaded placement reports show start, then show complete (COMPLETED), and is used up.
     * Otherwise show failure (NOT_READY). Reported on the main looper.
     */
    public static void show(Activity activity, final String placementId, final IUnityAdsShowListener listener) {
        final boolean ready = placementId != null && loadedPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!ready) {
                    listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "placement is not ready: " + placementId);
                    return;
                }
                // No ad is drawn and the activity is ignored: start and complete follow at once,
                // and onUnityAdsShowClick is never called, unlike the real SDK, which plays a
                // full-screen ad.
                listener.onUnityAdsShowStart(placementId);
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
