/* Stand-in for the Verve HyBid SDK class HyBidInterstitialAd: only the members this project calls; plain local behaviour. */
package net.pubnative.lite.sdk.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import net.pubnative.lite.sdk.HyBid;

/**
 * load() answers on the main looper: an empty zone id or an SDK not yet initialised fails. show()
 * reports the impression and then the dismissal, posted on the main looper; the ad is then used up.
 */
public class HyBidInterstitialAd {
    public interface Listener {
        void onInterstitialLoaded();

        void onInterstitialLoadFailed(Throwable error);

        void onInterstitialImpression();

        void onInterstitialClick();

        void onInterstitialDismissed();
    }

    private final String zoneId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private boolean ready;

    public HyBidInterstitialAd(Context context, String zoneId, Listener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!HyBid.isInitialized()) {
                    listener.onInterstitialLoadFailed(new Exception("HyBid error 1: SDK not initialized"));
                    return;
                }
                if (TextUtils.isEmpty(zoneId)) {
                    listener.onInterstitialLoadFailed(new Exception("HyBid error 2: zone id is empty"));
                    return;
                }
                ready = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInterstitialImpression();
                }
                if (listener != null) {
                    listener.onInterstitialDismissed();
                }
            }
        });
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
