/* Stand-in for the Unity Ads SDK class BannerView: a real Android view; only the members this project calls. */
package com.unity3d.services.banners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class BannerView extends FrameLayout {
    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }

    /** IListener with empty methods, to override only the wanted ones. */
    public static class Listener implements IListener {
        @Override
        public void onBannerLoaded(BannerView bannerAdView) {
        }

        @Override
        public void onBannerClick(BannerView bannerAdView) {
        }

        @Override
        public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
        }

        @Override
        public void onBannerLeftApplication(BannerView bannerView) {
        }
    }

    private final String placementId;
    private volatile IListener listener;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        float density = activity.getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (size.width * density));
        setMinimumHeight((int) (size.height * density));
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    /** Reports on the main looper: loaded for a non-empty placement id, otherwise failed to load. */
    public void load() {
        // No ad content is fetched or added to this view, and click or left-application callbacks
        // are never made; the real banner loads its ad over the network and reports those user
        // actions.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                IListener current = listener;
                if (current == null) {
                    return;
                }
                if (TextUtils.isEmpty(placementId)) {
                    current.onBannerFailedToLoad(BannerView.this, new BannerErrorInfo("placement id must not be empty"));
                } else {
                    current.onBannerLoaded(BannerView.this);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
