/*
 * Wires the ad SDK to the game's script layer. initAds registers the managers and the adapter
 * classes with AdsController, runs the controller's init calls, and attaches one listener per
 * requested format. The show methods go through the controller's canShow gates. The listeners turn
 * ad events into JSON callbacks on VALDARIXPlug and record closes and clicks back on the
 * controller. A main-looper timer set by setTimeInterval tries a game-play interstitial on each
 * tick, and all of this shares one instance and its stored Activity and placement.
 */
package com.valdarix.plug.js;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jh.manager.AdManagerImpl;
import com.jh.manager.AdmobManager;
import com.jh.manager.BaseAdManager;
import com.jh.mediation.adapters.AdmobBannerAdapter;
import com.jh.mediation.adapters.AdmobInterstitial;
import com.jh.mediation.adapters.AdmobInterstitialAdapter;
import com.jh.mediation.adapters.AdmobVideoAdapter;
import com.jh.mediation.adapters.AppLovinBannerAdapter;
import com.jh.mediation.adapters.AppLovinInterstitialAdapter;
import com.jh.mediation.adapters.ApplovinBannerAdapter;
import com.jh.mediation.adapters.ApplovinInterstitialAdapter;
import com.jh.mediation.adapters.ApplovinManager;
import com.jh.mediation.adapters.ApplovinRewardedAdapter;
import com.jh.mediation.adapters.BannerYandexAdapter;
import com.jh.mediation.adapters.ChartboostAppAdapter;
import com.jh.mediation.adapters.ChartboostInterstitialAdapter;
import com.jh.mediation.adapters.ChartboostRewardedAdapter;
import com.jh.mediation.adapters.DbtApiAppAdapter;
import com.jh.mediation.adapters.DbtBannerAdapter;
import com.jh.mediation.adapters.FacebookBanner;
import com.jh.mediation.adapters.FacebookInterstitialAdapter;
import com.jh.mediation.adapters.FacebookVideoAdapter;
import com.jh.mediation.adapters.InMobiNativeBannerAdapter;
import com.jh.mediation.adapters.InMobiVideoAdapter;
import com.jh.mediation.adapters.InmobiBannerAdapter;
import com.jh.mediation.adapters.InmobiInterstitialAdapter;
import com.jh.mediation.adapters.InterstitialAdapter;
import com.jh.mediation.adapters.IronSourceInterstitialAdapter;
import com.jh.mediation.adapters.IronSourceRewardedAdapter;
import com.jh.mediation.adapters.MintegralBannerAdapter;
import com.jh.mediation.adapters.MintegralNewInterstitialAdapter;
import com.jh.mediation.adapters.MintegralRewardVideoAdapter;
import com.jh.mediation.adapters.MintegralVideoInterstitialAdapter;
import com.jh.mediation.adapters.PangleFullScreenVideoAdapter;
import com.jh.mediation.adapters.PangleRewardVideoAdapter;
import com.jh.mediation.adapters.RenmevanAppAdapter;
import com.jh.mediation.adapters.RenmevanBannerAdapter;
import com.jh.mediation.adapters.RenmevanInterstitialAdapter;
import com.jh.mediation.adapters.RewardedVideoAdapter;
import com.jh.mediation.adapters.SdkInitAdapter;
import com.jh.mediation.adapters.TTAdVideoAdapter;
import com.jh.mediation.adapters.TTExpressBanner;
import com.jh.mediation.adapters.TTInterstitialAd;
import com.jh.mediation.adapters.TapjoyAdapter;
import com.jh.mediation.adapters.TapjoyVideoAdapter;
import com.jh.mediation.adapters.TapjoyVideoInterstitialAdapter;
import com.jh.mediation.adapters.UnityBannerAdapter;
import com.jh.mediation.adapters.UnityInterstitialAdapter;
import com.jh.mediation.adapters.UnityVideoAdapter;
import com.jh.mediation.adapters.VungleInterstitialAdapter;
import com.jh.mediation.adapters.VungleSdkManager;
import com.jh.mediation.adapters.VungleVideoAdapter;
import com.jh.mediation.adapters.YandexInitAdapter;
import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

/**
 * The script bridge's ad side: sets up AdsController with the managers and the network adapters
 * of this build, starts the formats the game asks for, and sends the ad events back to script.
 */
public class VALDARIXAds {
    private static final String TAG = "VALDARIXAds";
    /** Regular interstitials; "1" is the game-play interstitial shown on the time interval. */
    private static final String INTERS_TYPE = "0";
    private static final String GAME_TIME_INTERS_TYPE = "1";

    /**
     * One shared bridge; the listeners and the timer read mActivity and mIntersPlacement from it.
     */
    private static VALDARIXAds instance;
    private Activity mActivity;
    /**
     * Last location passed to showInters. The timer and every interstitial callback use it, so a
     * game-play show reports the last regular location.
     */
    private String mIntersPlacement = "game";
    private long mTimeInterval;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper and reposts itself each tick, whether or not an ad was shown, until
     * setTimeInterval or onDestory removes it.
     */
    private final Runnable mGamePlayInters = new Runnable() {
        @Override
        public void run() {
            AdsController controller = AdsController.getInstance();
            // Both the gate for type "1" and that type's readiness must pass; otherwise the tick
            // is skipped silently.
            if (controller.canShowIntertitial(mActivity, mIntersPlacement, GAME_TIME_INTERS_TYPE)
                    && controller.isInterstitialReady(mIntersPlacement, GAME_TIME_INTERS_TYPE)) {
                controller.showGamePlayInterstitial(mIntersPlacement);
            }
            mHandler.postDelayed(this, mTimeInterval);
        }
    };

    public static VALDARIXAds getInstance() {
        if (instance == null) {
            instance = new VALDARIXAds();
        }
        return instance;
    }

    /**
     * Adapter classes grouped by the format keys "app", "banner", "inters" and "video", handed to
     * the controller as they are.
     */
    private static HashMap<String, List<Class<?>>> getAdapterClasses() {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("app", Arrays.<Class<?>>asList(DbtApiAppAdapter.class, ChartboostAppAdapter.class,
                TapjoyAdapter.class, VungleSdkManager.class, ApplovinManager.class, SdkInitAdapter.class,
                YandexInitAdapter.class, RenmevanAppAdapter.class));
        adapters.put("banner", Arrays.<Class<?>>asList(DbtBannerAdapter.class, AdmobBannerAdapter.class,
                UnityBannerAdapter.class, ApplovinBannerAdapter.class, AppLovinBannerAdapter.class,
                FacebookBanner.class, InmobiBannerAdapter.class, InMobiNativeBannerAdapter.class,
                MintegralBannerAdapter.class, TTExpressBanner.class, BannerYandexAdapter.class,
                RenmevanBannerAdapter.class));
        adapters.put("inters", Arrays.<Class<?>>asList(InterstitialAdapter.class, AdmobInterstitial.class,
                AdmobInterstitialAdapter.class, ChartboostInterstitialAdapter.class,
                IronSourceInterstitialAdapter.class, TapjoyVideoInterstitialAdapter.class,
                UnityInterstitialAdapter.class, VungleInterstitialAdapter.class,
                ApplovinInterstitialAdapter.class, AppLovinInterstitialAdapter.class,
                FacebookInterstitialAdapter.class, InmobiInterstitialAdapter.class,
                MintegralVideoInterstitialAdapter.class, MintegralNewInterstitialAdapter.class,
                PangleFullScreenVideoAdapter.class, TTInterstitialAd.class,
                RenmevanInterstitialAdapter.class));
        adapters.put("video", Arrays.<Class<?>>asList(AdmobVideoAdapter.class,
                ChartboostRewardedAdapter.class, IronSourceRewardedAdapter.class, TapjoyVideoAdapter.class,
                UnityVideoAdapter.class, VungleVideoAdapter.class, ApplovinRewardedAdapter.class,
                RewardedVideoAdapter.class, FacebookVideoAdapter.class, InMobiVideoAdapter.class,
                MintegralRewardVideoAdapter.class, PangleRewardVideoAdapter.class, TTAdVideoAdapter.class));
        return adapters;
    }

    /**
     * This program has no splash or native slot, so those two flags start nothing.
     */
    public void initAds(Activity activity, boolean useSplash, boolean useBanner, boolean useInterstitial,
                        boolean useVideo, boolean useNative) {
        mActivity = activity;
        AdsController controller = AdsController.getInstance();
        HashMap<String, BaseAdManager> managers = new HashMap<>();
        // The keys are the names under which the controller receives each manager.
        managers.put("DAUAdsManagerDBT", AdManagerImpl.getInstance());
        managers.put("DAUAdsManagerAdmob", AdmobManager.getInstance());
        // Managers and adapters are registered before initApplication and initAds run.
        controller.initManagerClass(managers);
        controller.initAdapterClass(getAdapterClasses());
        controller.initApplication(activity.getApplication());
        controller.initAds(activity);
        controller.initInGameFirstSceneLoadEnd(activity);
        // A format's listener is attached only when the game asks for that format, so with a flag
        // off its events never reach script.
        if (useBanner) {
            controller.initBanner(activity, mBannerListener);
        }
        if (useInterstitial) {
            controller.initInterstitial(activity, mInterstitialListener);
        }
        if (useVideo) {
            controller.initVideo(activity, mVideoListener);
        }
    }

    /** Seconds between game-play interstitials; 0 or less stops them. */
    public void setTimeInterval(int time) {
        // Removing first keeps repeated calls from running two loops at once.
        mHandler.removeCallbacks(mGamePlayInters);
        // Multiplying by 1000L does the math in long. Example: 60 s gives 60000 ms, and 0 or a
        // negative value leaves the timer stopped.
        mTimeInterval = time * 1000L;
        if (mTimeInterval > 0) {
            mHandler.postDelayed(mGamePlayInters, mTimeInterval);
        }
    }

    public void showBanner(int pos) {
        AdsController.getInstance().showBanner(pos);
    }

    public void hideBanner() {
        AdsController.getInstance().hiddenBanner();
    }

    public void showInters(String location) {
        // Stored even when the gate refuses, so later callbacks report this location.
        mIntersPlacement = location;
        // Only the gate is checked here, not readiness; what showInterstitial does when nothing is
        // loaded is left to the controller.
        if (AdsController.getInstance().canShowIntertitial(mActivity, location, INTERS_TYPE)) {
            AdsController.getInstance().showInterstitial(location);
        }
    }

    public boolean isInterstitialReady(String location) {
        return AdsController.getInstance().isInterstitialReady(location, INTERS_TYPE);
    }

    public void playVideoAds() {
        AdsController controller = AdsController.getInstance();
        // The request is recorded before the gate and readiness checks, so it is counted even when
        // nothing shows.
        controller.setVideoRequest();
        if (controller.canShowVideo(mActivity) && controller.isVideoReady()) {
            controller.showVideo();
        }
    }

    public boolean isVideoReady() {
        return AdsController.getInstance().isVideoReady();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AdsController.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onDestory() {
        // The timer goes first, so no tick can run with the Activity already cleared.
        mHandler.removeCallbacks(mGamePlayInters);
        AdsController.getInstance().onDestroy();
        mActivity = null;
    }

    /**
     * Reads arguments as key, value pairs. Example: json("code", 0, "location", "game") gives a
     * JSON object with code 0 and location "game". A trailing key without a value is dropped, and
     * a non-String key throws ClassCastException. HashMap does not keep key order.
     */
    private static String json(Object... keyValues) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new Gson().toJson(params);
    }

    /**
     * Load results are only logged; show, click and close reach script with code 0.
     */
    private final BannerListener mBannerListener = new BannerListener() {
        @Override
        public void onReceiveAdSuccess() {
            LogUtil.LogDByDebug(TAG + " banner loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtil.LogDByDebug(TAG + " banner failed : " + error);
        }

        @Override
        public void onShowAd() {
            VALDARIXPlug.onBannerShowCallback(json("code", 0));
        }

        @Override
        public void onClickAd() {
            VALDARIXPlug.onBannerClickCallback(json("code", 0));
        }

        @Override
        public void onCloseAd() {
            VALDARIXPlug.onBannerCloseCallback(json("code", 0));
        }
    };

    private final InterstitialListener mInterstitialListener = new InterstitialListener() {
        @Override
        public void onReceiveAdSuccess() {
            LogUtil.LogDByDebug(TAG + " interstitial loaded");
        }

        @Override
        public void onReceiveAdFailed(String error) {
            LogUtil.LogDByDebug(TAG + " interstitial failed : " + error);
        }

        @Override
        public void onShowAd() {
            VALDARIXPlug.onInterstitialShowCallback(json("code", 0, "location", mIntersPlacement));
        }

        @Override
        public void onClickAd() {
            VALDARIXPlug.onInterstitialClickCallback(json("code", 0, "location", mIntersPlacement));
        }

        @Override
        public void onCloseAd() {
            // The close is recorded under type "0" before script hears of it, so the controller's
            // interstitial gate starts at the same moment.
            AdsController.getInstance().setIntersClose(INTERS_TYPE, mIntersPlacement);
            VALDARIXPlug.onInterstitialCloseCallback(json("code", 0, "location", mIntersPlacement));
        }
    };

    private final VideoListener mVideoListener = new VideoListener() {
        @Override
        public void onVideoAdLoaded() {
            LogUtil.LogDByDebug(TAG + " video loaded");
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            LogUtil.LogDByDebug(TAG + " video failed : " + error);
        }

        // Start and completion are not forwarded; only the reward reaches script.
        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onVideoCompleted() {
        }

        @Override
        public void onVideoRewarded(String rewardType) {
            // rewardType is passed through unchanged, so null becomes a missing or null value in
            // the JSON.
            VALDARIXPlug.onVideoRewardedCallback(json("code", 0, "rewardType", rewardType));
        }

        @Override
        public void onVideoAdClosed() {
            // Records the close so the controller's video gate can start counting.
            AdsController.getInstance().setVideoClose();
        }

        @Override
        public void onVideoAdClick() {
            AdsController.getInstance().setVideoClick();
        }
    };
}
