/* Stand-in for the Vungle SDK class Vungle: only the members this project calls; plain local behaviour. */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static volatile boolean initialized = false;
    private static final Set<String> loadedPlacements = Collections.synchronizedSet(new HashSet<String>());

    private Vungle() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * Reports on the main looper: success (and initialized) for a non-empty app id and a context,
     * otherwise onError with a VungleException, leaving the SDK uninitialized.
     */
    public static void init(String appId, Context context, final InitCallback callback) {
        final VungleException error;
        if (TextUtils.isEmpty(appId)) {
            error = new VungleException(2, "Vungle init failed: app id is empty");
        } else if (context == null) {
            error = new VungleException(2, "Vungle init failed: context is null");
        } else {
            error = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    initialized = true;
                }
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess();
                } else {
                    callback.onError(error);
                }
            }
        });
    }

    /** Reports on the main looper: loaded for a non-empty placement once initialized, otherwise onError. */
    public static void loadAd(final String placementId, final LoadAdCallback callback) {
        final VungleException error;
        if (!initialized) {
            error = new VungleException(9, "Vungle is not initialized");
        } else if (TextUtils.isEmpty(placementId)) {
            error = new VungleException(13, "placement id is empty");
        } else {
            error = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    loadedPlacements.add(placementId);
                }
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onAdLoad(placementId);
                } else {
                    callback.onError(placementId, error);
                }
            }
        });
    }

    public static boolean canPlayAd(String placementId) {
        return placementId != null && loadedPlacements.contains(placementId);
    }

    /**
     * A loaded placement reports start, rewarded, then end, and is used up. Otherwise onError.
     * Reported on the main looper.
     */
    public static void playAd(final String placementId, AdConfig settings, final PlayAdCallback callback) {
        final boolean playable = placementId != null && loadedPlacements.remove(placementId);
        post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (!playable) {
                    callback.onError(placementId, new VungleException(10, "no ad available to play"));
                    return;
                }
                callback.onAdStart(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId);
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
