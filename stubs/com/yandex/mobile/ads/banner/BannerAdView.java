/* Stand-in for the Yandex Mobile Ads SDK class BannerAdView: only the members this project calls; plain local behaviour. */
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/** A real view. loadAd answers on the main looper: an empty ad unit id fails; success is followed by an impression. */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdEventListener listener;
    private boolean destroyed;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(adUnitId)) {
                    listener.onAdFailedToLoad(new AdRequestError(2, "Ad unit id is empty"));
                    return;
                }
                listener.onAdLoaded();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onImpression(new ImpressionData());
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
