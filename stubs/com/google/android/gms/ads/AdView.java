/* Stand-in for the Google Mobile Ads SDK class AdView: only the members this project calls; a real View that reports
   loaded, impression and a paid event (or a load failure for an empty unit id, or one with a comma, which no unit id has)
   on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest adRequest) {
        if (destroyed) {
            return;
        }
        final boolean usable = !TextUtils.isEmpty(adUnitId) && !adUnitId.contains(",") && adSize != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                if (!usable) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(new LoadAdError(1, "Empty ad unit id or no ad size"));
                    }
                    return;
                }
                responseInfo = new ResponseInfo();
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
                if (destroyed) {
                    return;
                }
                if (adListener != null) {
                    adListener.onAdImpression();
                }
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(AdValue.PrecisionType.PRECISE, 10000L));
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        onPaidEventListener = null;
    }
}
