/* Stand-in for the InMobi SDK class InMobiBanner: only the members this project calls; plain local behaviour. */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

/** A real view. load() answers on the main looper: a placement id of 0 or less fails. */
public class InMobiBanner extends FrameLayout {
    public enum AnimationType {
        ANIMATION_OFF
    }

    private final long placementId;
    private BannerAdEventListener listener;
    private boolean destroyed;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    /**
     * Empty here, so the banner never refreshes on its own, unlike the InMobi banner, which
     * reloads on its interval while auto refresh is on.
     */
    public void setEnableAutoRefresh(boolean enable) {
    }

    public void setAnimationType(AnimationType type) {
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (placementId <= 0) {
                    listener.onAdLoadFailed(InMobiBanner.this, new InMobiAdRequestStatus(
                            InMobiAdRequestStatus.StatusCode.REQUEST_INVALID, "Invalid placement id"));
                    return;
                }
                listener.onAdLoadSucceeded(InMobiBanner.this, new AdMetaInfo());
                // The impression is posted right after success whether or not the banner is on
                // screen.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onAdImpression(InMobiBanner.this);
                        }
                    }
                });
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void pause() {
    }

    public void resume() {
    }
}
