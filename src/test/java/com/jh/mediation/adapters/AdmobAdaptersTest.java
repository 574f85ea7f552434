/*
 * Drives union-type-0 zones through AdsController, with AdManagerImpl as the manager and the AdMob
 * adapter classes registered per format key. Each zone's single platform entry picks its AdMob
 * adapter by platform id. start wires one AdPlatConfig into a zone and initialises ads. The format
 * tests then check listener calls and, for banners, that an AdView reached the window. The last
 * test builds each adapter directly and checks that a request made after clearing its cache still
 * reports a load.
 */
package com.jh.mediation.adapters;

import static com.jh.mediation.adapters.InMobiMintegralPangleYandexHyBidTest.adapterListener;
import static com.jh.mediation.adapters.InMobiMintegralPangleYandexHyBidTest.assertLoadsAfterClearCache;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.jh.manager.AdManagerImpl;
import com.jh.manager.BaseAdManager;
import com.jh.sdk.AdsController;
import com.jh.sdk.RecordingListener;
import com.jh.sdk.TestSupport;
import com.jh.view.BannerContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;
import listener.AdListener2;
import listener.BannerAdListener2;
import listener.InterstitialAdListener2;

/** Zones of union type 0 whose waterfall holds one AdMob adapter each. */
@RunWith(RobolectricTestRunner.class)
public class AdmobAdaptersTest {
    private final RecordingListener listener = new RecordingListener();
    private AdsController controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = AdsController.getInstance();
        HashMap<String, BaseAdManager> managers = new HashMap<>();
        // Union-0 zones are handled by the manager registered under this key.
        managers.put("DAUAdsManagerDBT", AdManagerImpl.getInstance());
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        // Adapter lists per format key; the interstitial list holds two classes, told apart by
        // their ADPLAT_ID.
        adapters.put("banner", asList(AdmobBannerAdapter.class));
        adapters.put("inters", asList(AdmobInterstitial.class, AdmobInterstitialAdapter.class));
        adapters.put("video", asList(AdmobVideoAdapter.class));
        controller.initManagerClass(managers);
        controller.initAdapterClass(adapters);
        controller.initApplication(RuntimeEnvironment.getApplication());
        controller.adzConfigs.clear();
    }

    /**
     * Builds a zone with one platform entry of percent 1. Unlike the union-1 tests, startRquestAds
     * is not called. Calling start again adds another zone and initialises once more.
     */
    private void start(AdzConfig2 zone, int adzType, String adzId, int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.percent = 1;
        zone.adzType = adzType;
        zone.adzId = adzId;
        zone.adPlatDistribConfigs = Collections.singletonList(plat);
        controller.adzConfigs.put(adzId, zone);
        controller.initAds(activity);
        controller.initInGameFirstSceneLoadEnd(activity);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Depth-first search for the first AdView below a view. A view that is neither an AdView nor a
     * ViewGroup yields null.
     */
    private static AdView findAdView(View view) {
        if (view instanceof AdView) {
            return (AdView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            AdView found = findAdView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void bannerAdapterFillsAndShowsTheZone() {
        start(new BannerConfig(), 0, "b", AdmobBannerAdapter.ADPLAT_ID, "app,banner-unit");
        controller.initBanner(activity, listener);
        controller.showBanner(1);
        // One second of looper time lets the load and the show complete.
        idleFor(1);

        assertEquals(asList("success", "show"), listener.calls);
        assertTrue(findAdView(activity.getWindow().getDecorView()) != null);
    }

    @Test
    public void interstitialAdaptersFillAndShowTheirZones() {
        InterstitialAdConfig gamePlay = new InterstitialAdConfig();
        gamePlay.playinters = 3;
        // Zone i3 uses AdmobInterstitialAdapter with an app,unit pair, while i0 uses
        // AdmobInterstitial with a bare unit. Both must be ready in their slots.
        start(gamePlay, 1, "i3", AdmobInterstitialAdapter.ADPLAT_ID, "app,game-unit");
        start(new InterstitialAdConfig(), 1, "i0", AdmobInterstitial.ADPLAT_ID, "inters-unit");
        controller.initInterstitial(activity, listener);
        idleFor(1);
        assertTrue(controller.isInterstitialReady("menu", "0") && controller.isInterstitialReady("level", "1"));

        controller.showInterstitial("menu");
        controller.showGamePlayInterstitial("level");
        idleFor(1);

        assertEquals(asList("success", "success", "show", "show"), listener.calls);
    }

    @Test
    public void videoAdapterPlaysWithItsReward() {
        start(new AdConfigApplovin(), 4, "v0", AdmobVideoAdapter.ADPLAT_ID, "video-unit");
        controller.initVideo(activity, listener);
        idleFor(1);
        assertTrue(controller.isVideoReady());

        controller.showVideo();
        idleFor(1);

        // No close is reported because the video is never dismissed, and the reward type is empty.
        assertEquals(asList("loaded", "started", "rewarded:", "completed"), listener.calls);
    }

    @Test
    public void adaptersReportTheirLoadAfterTheCacheIsCleared() throws Exception {
        BannerConfig banner = new BannerConfig();
        start(banner, 0, "b", AdmobBannerAdapter.ADPLAT_ID, "app,unit");
        // The started banner's platform entry is reused for all four adapters.
        AdPlatConfig plat = banner.adPlatDistribConfigs.get(0);
        List<String> calls = new ArrayList<>();
        // One proxy implements every adapter listener type and records method names into calls, so
        // it is cast to whichever interface each constructor needs.
        Object events = adapterListener(calls);
        assertLoadsAfterClearCache(calls, new AdmobBannerAdapter(new BannerContainer(activity), activity, banner, plat, (BannerAdListener2) events),
                new AdmobInterstitial(activity, new InterstitialAdConfig(), plat, (InterstitialAdListener2) events),
                new AdmobInterstitialAdapter(activity, new InterstitialAdConfig(), plat, (InterstitialAdListener2) events),
                new AdmobVideoAdapter(activity, new AdConfigApplovin(), plat, (AdListener2) events));
    }
}
