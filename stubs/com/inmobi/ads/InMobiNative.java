/* Stand-in for the InMobi SDK class InMobiNative: only the members this project calls; plain local behaviour. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.inmobi.ads.listeners.NativeAdEventListener;

/**
 * load() answers on the main looper (a placement id of 0 or less fails). The first primary view
 * handed out is reported as an impression; a click report is passed to the listener.
 */
public class InMobiNative {
    private final long placementId;
    private NativeAdEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean impressed;

    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiNative.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
                    return;
                }
                loaded = true;
                listener.onAdFetchSuccessful(InMobiNative.this, new AdMetaInfo());
                listener.onAdLoadSucceeded(InMobiNative.this, new AdMetaInfo());
            }
        });
    }

    /**
     * Fixed placeholder text once loaded, where the SDK returns the served ad's own content.
     */
    public String getAdTitle() {
        return loaded ? "InMobi test ad" : null;
    }

    public String getAdDescription() {
        return loaded ? "InMobi stand-in native ad" : null;
    }

    public String getAdCtaText() {
        return loaded ? "Open" : null;
    }

    public String getAdIconUrl() {
        return loaded ? "https://example.invalid/inmobi-icon.png" : null;
    }

    public View getPrimaryViewOfWidth(Context context, View convertView, ViewGroup parent, int width) {
        if (!loaded) {
            return null;
        }
        View view = new View(context);
        // A blank 16:9 view, for example 320 wide gives 180 high, instead of the SDK's rendered ad
        // media.
        view.setLayoutParams(new ViewGroup.LayoutParams(width, width * 9 / 16));
        if (!impressed) {
            impressed = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdImpression(InMobiNative.this);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Only the click callback is posted; no landing page opens, unlike the SDK.
     */
    public void reportAdClickAndOpenLandingPage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClicked(InMobiNative.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public void pause() {
    }

    public void resume() {
    }
}
