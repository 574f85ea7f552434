/*
 * Tests what the program does at app start and around single network adapters: starting with
 * configured zones inits each zone's network SDKs, a Unity banner loads and shows up in the
 * activity's views, a failed Vungle init ends a waiting video request and is retried on the next
 * load, and an init retried from its own failure callback reports the retry. Each test builds
 * zones with NetworkWaterfallTest's zone and plat helpers and starts the program through
 * startProgram. It then drives the main looper with idle or TestSupport.waitFor before asserting
 * on the recorder's events or the init managers' state.
 */
package com.jh.mediation.adapters;

import static com.jh.mediation.adapters.InMobiMintegralPangleYandexHyBidTest.adapterListener;
import static com.jh.mediation.adapters.InMobiMintegralPangleYandexHyBidTest.assertLoadsAfterClearCache;
import static com.jh.mediation.adapters.NetworkWaterfallTest.idle;
import static com.jh.mediation.adapters.NetworkWaterfallTest.plat;
import static com.jh.mediation.adapters.NetworkWaterfallTest.startProgram;
import static com.jh.mediation.adapters.NetworkWaterfallTest.zone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.chartboost.sdk.events.StartError;
import com.jh.sdk.AdsController;
import com.jh.sdk.TestSupport;
import com.jh.view.BannerContainer;
import com.unity3d.services.banners.BannerView;
import com.vungle.warren.Vungle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import config.BannerConfig;
import config.InterstitialAdConfig;
import listener.BannerAdListener2;

@RunWith(RobolectricTestRunner.class)
public class NetworkStartTest {
    /**
     * Collects the program's callbacks as short names such as "loaded", "shown" and "failed", in
     * the order they arrive; each test instance gets its own.
     */
    private final NetworkWaterfallTest.Recorder recorder = new NetworkWaterfallTest.Recorder();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Vungle keeps its init flag in a static field that TestSupport.reset does not clear,
        // because reset only nulls "instance" fields. Clearing it by reflection makes every test
        // start with Vungle uninitialised, which the Vungle.isInitialized assertions depend on.
        Field initialized = Vungle.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        // Built after the reset; setup() takes the activity through create, start and resume, so
        // it has a window and decor view for hasBanner to search.
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void appStartInitsTheNetworksOfTheZones() throws Exception {
        // One interstitial zone (type 1) naming three networks. By NetworkWaterfallTest's table
        // these are Chartboost (709), Tapjoy (698) and Vungle (111), and the app-start step must
        // init all three from their id strings.
        startProgram(zone(new InterstitialAdConfig(), 1, plat(709, "cbApp,cbSig,Default"),
                plat(698, "tjKey,tjPlacement"), plat(111, "vungleApp,vunglePlacement")));

        // The inits finish asynchronously, so waitFor keeps pumping the main looper for up to ten
        // seconds until all three report initialised.
        assertTrue(TestSupport.waitFor(() -> ChartboostInitManager.getInstance().isInit()
                && TapjoyInitManager.getInstance().isInit() && Vungle.isInitialized()));
    }

    @Test
    public void appStartInitsTapjoyFromTheSdkKeyAlone() throws Exception {
        // The id string holds only the key, with no placement after a comma, and the app-start
        // Tapjoy init must still complete.
        startProgram(zone(new InterstitialAdConfig(), 1, plat(698, "tjKey")));

        assertTrue(TestSupport.waitFor(() -> TapjoyInitManager.getInstance().isInit()));
    }

    @Test
    public void unityBannerIsShown() {
        // A banner zone (type 0) whose only platform is Unity (642 in the waterfall table).
        startProgram(zone(new BannerConfig(), 0, plat(642, "unityGame,unityBanner")));

        AdsController.getInstance().initBanner(act, recorder);
        AdsController.getInstance().showBanner(1);
        // Runs past the adapter's 500 ms result delay so that the load and show callbacks arrive
        // before the assertions.
        idle();

        assertEquals(Arrays.asList("loaded", "shown"), recorder.events);
        // Beyond the callbacks, a Unity BannerView must actually be attached somewhere under the
        // decor view.
        assertTrue(hasBanner(act.getWindow().getDecorView()));
    }

    @Test
    public void unityBannerReportsItsLoadAfterTheCacheIsCleared() throws Exception {
        BannerConfig zone = zone(new BannerConfig(), 0, plat(642, "unityGame,unityBanner"));
        List<String> calls = new ArrayList<>();
        // The adapter is built directly rather than through the controller, with the zone's first
        // platform and a listener that records its calls into calls, and is then handed to the
        // shared cache-clearing check.
        assertLoadsAfterClearCache(calls, new UnityBannerAdapter(new BannerContainer(act), act, zone,
                zone.adPlatDistribConfigs.get(0), (BannerAdListener2) adapterListener(calls)));
    }

    /**
     * Vungle's init fails for the app start's empty app id while a video request waits on it: the
     * request must end (no fill), and the next load must start Vungle again.
     */
    @Test
    public void failedVungleInitEndsTheWaitingRequestAndIsRetried() {
        // The leading comma leaves the app id empty, which is what makes the app-start Vungle init
        // fail.
        AdPlatConfig vungle = plat(111, ",vunglePlacement");
        startProgram(zone(new AdConfigApplovin(), 4, vungle));
        // Set only after startProgram, so the app-start init saw the empty id while the retry on
        // the next load can use the complete one; the zone holds this same AdPlatConfig object.
        vungle.adIdVals = "vungleApp,vunglePlacement";

        AdsController.getInstance().initVideo(act, recorder);
        idle();
        // The video request that was waiting on the failed init must end with a single "failed"
        // and nothing else.
        assertEquals(Collections.singletonList("failed"), recorder.events);

        AdsController.getInstance().loadVideo();
        idle();
        // The retry appends "loaded" after the earlier failure and leaves Vungle initialised.
        assertEquals(Arrays.asList("failed", "loaded"), recorder.events);
        assertTrue(Vungle.isInitialized());
    }

    @Test
    public void tapjoyShowBeforeLoadDoesNothing() {
        AdPlatConfig tapjoy = plat(698, "tjKey,tjPlacement");

        // No load and a null listener: the test passes as long as neither adapter throws, here or
        // while the looper idles.
        new TapjoyVideoAdapter(act, zone(new AdConfigApplovin(), 4, tapjoy), tapjoy, null).startShowAd();
        new TapjoyVideoInterstitialAdapter(act, zone(new InterstitialAdConfig(), 1, tapjoy), tapjoy, null).startShowAd();
        idle();
    }

    /** A caller whose failed init retries the init from its failure callback gets the retry's result. */
    @Test
    public void initRetriedFromTheFailureCallbackReportsTheRetry() throws Exception {
        final List<String> results = new ArrayList<>();
        // The empty app id makes this first init fail; the nested initSDK call inside onInitFail
        // re-enters the manager with a valid id while it is still delivering the failure.
        ChartboostInitManager.getInstance().initSDK(act, "", "cbSig", new ChartboostInitManager.ChartboostInitListener() {
            public void onInitSucceed() { }
            public void onInitFail(StartError error) {
                ChartboostInitManager.getInstance().initSDK(act, "cbApp", "cbSig", new ChartboostInitManager.ChartboostInitListener() {
                    public void onInitSucceed() { results.add("chartboost"); }
                    public void onInitFail(StartError error) { }
                });
            }
        });
        // Same pattern for InMobi, with an empty account id and the generic InitCallback2.
        InmobiInitManager.getInstance().initSDK(act, "", new AppInitManager.InitCallback2() {
            public void onInitSucceed(Object data) { }
            public void onInitFail(Object data) {
                InmobiInitManager.getInstance().initSDK(act, "acct", new AppInitManager.InitCallback2() {
                    public void onInitSucceed(Object data) { results.add("inmobi"); }
                    public void onInitFail(Object data) { }
                });
            }
        });

        // Both managers must deliver the retry's success to the nested listener, so both names
        // must arrive within waitFor's ten seconds.
        assertTrue(TestSupport.waitFor(() -> results.size() == 2));
    }

    /**
     * Depth-first search of the view tree for a Unity BannerView; a leaf that is not one gives
     * false.
     */
    private static boolean hasBanner(View view) {
        if (view instanceof BannerView) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasBanner(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
