/* Stand-in for the Pangle SDK class PAGBannerAd: only the members this project calls; plain local behaviour. */
package com.bytedance.sdk.openadsdk.api.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

import java.lang.reflect.Field;

/**
 * loadAd answers on the main looper: an empty placement id, or no context because PAGSdk.init was
 * never called, fails with a code. The loaded ad holds a real view and reports it shown once, posted
 * after the load result.
 */
public class PAGBannerAd {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private View bannerView;
    private PAGBannerAdInteractionListener interactionListener;
    private boolean destroyed;

    private PAGBannerAd(Context context) {
        bannerView = new FrameLayout(context);
    }

    public static void loadAd(final String placementId, PAGBannerRequest request, final PAGBannerAdLoadListener listener) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                Context context = sdkContext();
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(40006, "placement id is empty");
                    return;
                }
                if (context == null) {
                    listener.onError(40000, "sdk not initialized");
                    return;
                }
                final PAGBannerAd ad = new PAGBannerAd(context);
                listener.onAdLoaded(ad);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!ad.destroyed && ad.interactionListener != null) {
                            ad.interactionListener.onAdShowed();
                        }
                    }
                });
            }
        });
    }

    /** The context PAGSdk.init kept; like the SDK's own internals, read without a public member. */
    private static Context sdkContext() {
        try {
            Field field = PAGSdk.class.getDeclaredField("appContext");
            field.setAccessible(true);
            return (Context) field.get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public View getBannerView() {
        return bannerView;
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void destroy() {
        destroyed = true;
        interactionListener = null;
        bannerView = null;
    }
}
