/* Stand-in for the Verve HyBid SDK class HyBidAdView: only the members this project calls; plain local behaviour. */
package net.pubnative.lite.sdk.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import net.pubnative.lite.sdk.HyBid;

/**
 * A real view. load answers on the main looper: an empty zone id or an SDK not yet initialised
 * fails; success is followed by an impression.
 */
public class HyBidAdView extends FrameLayout {
    public interface Listener {
        void onAdLoaded();

        void onAdLoadFailed(Throwable error);

        void onAdImpression();

        void onAdClick();
    }

    private Listener listener;
    private boolean destroyed;

    public HyBidAdView(Context context) {
        super(context);
    }

    public void load(final String zoneId, Listener adListener) {
        this.listener = adListener;
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (!HyBid.isInitialized()) {
                    listener.onAdLoadFailed(new Exception("HyBid error 1: SDK not initialized"));
                    return;
                }
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onAdLoadFailed(new Exception("HyBid error 2: zone id is empty"));
                    return;
                }
                listener.onAdLoaded();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onAdImpression();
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
}
