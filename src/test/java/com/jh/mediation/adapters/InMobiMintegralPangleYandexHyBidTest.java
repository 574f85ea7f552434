/*
 * Runs InMobi, Mintegral, Pangle, Yandex, HyBid and related adapters through AdManagerImpl's
 * union-0 waterfall. start registers the app-init, banner, interstitial and video adapter classes
 * and installs one zone. The per-format tests loop over platform ids inside one method, calling
 * setUp and making a fresh Events recorder for each case, then advance the main looper in
 * milliseconds and compare event names. Other tests cover HyBid's init delay, passing a failed
 * load to the next network, Mintegral callers queued during init, SDK start at app init and loads
 * after a cache clear. adapterListener and assertLoadsAfterClearCache are static so other adapter
 * tests reuse them.
 */
package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.jh.manager.AdManagerImpl;
import com.jh.manager.BaseAdManager;
import com.jh.sdk.AdsController;
import com.jh.sdk.TestSupport;
import com.jh.view.BannerContainer;

import net.pubnative.lite.sdk.HyBid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;
import listener.AdListener2;
import listener.BannerAdListener2;
import listener.BannerListener;
import listener.InterstitialAdListener2;
import listener.InterstitialListener;
import listener.VideoListener;

/** InMobi, Mintegral, Pangle, Yandex and HyBid through the waterfall of AdManagerImpl. */
@RunWith(RobolectricTestRunner.class)
public class InMobiMintegralPangleYandexHyBidTest {
    /**
     * Not final: each loop case replaces it, so events from earlier cases do not count.
     */
    private Events events = new Events();
    private Activity act;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Init flags persist across tests, so they are cleared by reflection.
        setStatic(MintegralManager.class, "init", false);
        setStatic(HyBid.class, "initialized", false);
    }

    @Test
    public void bannerOfEachNetworkIsShown() throws Exception {
        // The networks whose SDK is not started yet fail the first round and fill the next.
        Object[][] cases = {{106, "acct,123", true}, {107, "acct,456", true}, {661, "mapp,mkey,unit", false},
                {681, "papp,pid", true}, {844, "x,unit", false}, {814, "tok,zone", true}};
        // Each row holds platId, the id values and whether a failed round comes before the fill.
        // setUp runs again for each case because all cases share one test method.
        for (Object[] c : cases) {
            setUp();
            events = new Events();
            BannerConfig zone = zone(new BannerConfig(), 0, (int) c[0], (String) c[1]);
            // A 1 s refresh lets the second round come within the 1500 ms idle.
            zone.banRefreshTime = 1;
            start(zone);
            AdsController.getInstance().initBanner(act, events);
            AdsController.getInstance().showBanner(1);
            idle(1500);

            // Only the leading events are compared, since the list may hold more.
            List<String> expected = (boolean) c[2] ? Arrays.asList("failed", "received", "shown") : Arrays.asList("received", "shown");
            assertEquals("platId " + c[0], expected, events.list.subList(0, expected.size()));
        }
    }

    @Test
    public void interstitialOfEachNetworkIsShownAndClosed() throws Exception {
        Object[][] cases = {{106, "acct,123"}, {661, "mapp,mkey,unit"}, {804, "mapp,mkey,unit"}, {649, "papp,pid"}, {716, "papp,pid"}};
        for (Object[] c : cases) {
            setUp();
            events = new Events();
            InterstitialAdConfig zone = zone(new InterstitialAdConfig(), 1, (int) c[0], (String) c[1]);
            start(zone);
            AdsController.getInstance().initInterstitial(act, events);
            idle(1000);
            assertTrue("platId " + c[0], AdsController.getInstance().isInterstitialReady("game", "0"));

            AdsController.getInstance().showInterstitial("game");
            // No dismiss is done; the close is expected within 100 ms of the show.
            idle(100);
            assertEquals("platId " + c[0], Arrays.asList("received", "shown", "closed"), events.list.subList(0, 3));
        }
    }

    @Test
    public void rewardedVideoOfEachNetworkIsRewarded() throws Exception {
        Object[][] cases = {{106, "acct,123"}, {661, "mapp,mkey,unit"}, {681, "papp,pid"}, {635, "papp,pid"}};
        for (Object[] c : cases) {
            setUp();
            events = new Events();
            AdConfigApplovin zone = zone(new AdConfigApplovin(), 4, (int) c[0], (String) c[1]);
            start(zone);
            AdsController.getInstance().initVideo(act, events);
            idle(1000);
            assertTrue("platId " + c[0], AdsController.getInstance().isVideoReady());

            AdsController.getInstance().showVideo();
            idle(100);
            // The events are checked as a set, plus one ordering rule: the reward must come before
            // the close.
            assertTrue("platId " + c[0] + " " + events.list,
                    events.list.containsAll(Arrays.asList("loaded", "started", "completed", "rewarded", "closed")));
            assertTrue("platId " + c[0] + " " + events.list, events.list.indexOf("rewarded") < events.list.indexOf("closed"));
            // A further second lets the reload started by the close finish.
            idle(1000);
            assertTrue("platId " + c[0] + " reloads after the close", AdsController.getInstance().isVideoReady());
        }
    }

    @Test
    public void hyBidInterstitialFailsUntilTheSdkIsReadyThenFills() throws Exception {
        start(zone(new InterstitialAdConfig(), 1, 814, "tok,zone"));
        AdsController.getInstance().initInterstitial(act, events);
        // The request fails at once because the HyBid SDK is not initialised yet.
        assertEquals(Arrays.asList("failed"), events.list);

        // After 100 ms the SDK is up, so a new load fills, and the ad then shows and closes.
        idle(100);
        AdsController.getInstance().loadInterstitial();
        idle(1000);
        AdsController.getInstance().showInterstitial("game");
        idle(100);
        assertEquals(Arrays.asList("failed", "received", "shown", "closed"), events.list);
    }

    @Test
    public void failedLoadPassesTheWaterfallToTheNextNetwork() throws Exception {
        // Entry 106 with unit 0 and priority 2 is expected to fail. The 804 entry, taken from a
        // second zone and appended after it, is the one that fills.
        InterstitialAdConfig zone = zone(new InterstitialAdConfig(), 1, 106, "acct,0");
        zone.adPlatDistribConfigs.get(0).priority = 2;
        zone.adPlatDistribConfigs.add(zone(new InterstitialAdConfig(), 1, 804, "mapp,mkey,unit").adPlatDistribConfigs.get(0));
        start(zone);
        AdsController.getInstance().initInterstitial(act, events);
        idle(400);
        // After 400 ms the waterfall has not yet reached a fill.
        assertFalse(AdsController.getInstance().isInterstitialReady("game", "0"));

        idle(1000);
        // The first network's failure never reaches the app listener; only the second network's
        // fill does.
        assertEquals(Arrays.asList("received"), events.list);
        assertTrue(AdsController.getInstance().isInterstitialReady("game", "0"));
    }

    @Test
    public void callersQueuedDuringOneMintegralInitAllLoad() throws Exception {
        // Three formats on platform 661 start together, so requests made while Mintegral
        // initialises must all wait for that one init.
        BannerConfig banner = zone(new BannerConfig(), 0, 661, "mapp,mkey,unit");
        start(banner);
        // These zones are added after start, using the ids zone() gives them.
        AdsController.getInstance().adzConfigs.put("z1", zone(new InterstitialAdConfig(), 1, 661, "mapp,mkey,unit"));
        AdsController.getInstance().adzConfigs.put("z4", zone(new AdConfigApplovin(), 4, 661, "mapp,mkey,unit"));
        AdsController.getInstance().initBanner(act, events);
        AdsController.getInstance().showBanner(1);
        AdsController.getInstance().initInterstitial(act, events);
        AdsController.getInstance().initVideo(act, events);
        // Init is still pending after all three formats have asked.
        assertFalse(MintegralManager.getInstance().isInit());

        idle(1000);
        assertTrue(events.list.containsAll(Arrays.asList("received", "shown", "loaded")));
        assertTrue(AdsController.getInstance().isInterstitialReady("game", "0"));
        assertTrue(AdsController.getInstance().isVideoReady());
    }

    @Test
    @Config(qualifiers = "ja-rJP")
    public void appStartInitsTheSdksOfTheConfiguredZones() {
        // Passing null keeps whatever zones initApplication loaded instead of clearing them.
        start(null);
        idle(100);

        assertTrue(MintegralManager.getInstance().isInit());
        assertTrue(HyBid.isInitialized());
        assertTrue(ShadowLog.getLogsForTag("DBT-AD").stream().anyMatch(l -> l.msg.contains("YandexAppSDK initialized")));
    }

    @Test
    public void adaptersReportTheirLoadAfterTheCacheIsCleared() throws Exception {
        start(null);
        // Pangle is initialised first, with app id "papp" and no callback, so its adapters can
        // load.
        PangleInitManager.getInstance().initSDK(act, "papp", null);
        InterstitialAdConfig zone = zone(new InterstitialAdConfig(), 1, 804, "mapp,mkey,unit");
        AdPlatConfig plat = zone.adPlatDistribConfigs.get(0);
        InterstitialAdConfig inmobi = zone(new InterstitialAdConfig(), 1, 106, "acct,123");
        AdPlatConfig inmobiPlat = inmobi.adPlatDistribConfigs.get(0);
        BannerConfig banner = zone(new BannerConfig(), 0, 681, "papp,pid");
        Object listener = adapterListener(events.list);
        BannerContainer root = new BannerContainer(act);
        assertLoadsAfterClearCache(events.list, new MintegralVideoInterstitialAdapter(act, zone, plat, (InterstitialAdListener2) listener),
                new MintegralNewInterstitialAdapter(act, zone, plat, (InterstitialAdListener2) listener),
                new InmobiInterstitialAdapter(act, inmobi, inmobiPlat, (InterstitialAdListener2) listener),
                new InmobiBannerAdapter(root, act, banner, inmobiPlat, (BannerAdListener2) listener),
                new InMobiVideoAdapter(act, new AdConfigApplovin(), inmobiPlat, (AdListener2) listener),
                new TTExpressBanner(root, act, banner, banner.adPlatDistribConfigs.get(0), (BannerAdListener2) listener),
                new BannerYandexAdapter(root, act, banner, banner.adPlatDistribConfigs.get(0), (BannerAdListener2) listener));
    }

    /** A listener of each adapter format that records the names of the calls it gets. */
    static Object adapterListener(List<String> calls) {
        // The handler adds each method name to calls, so one proxy serves the banner, interstitial
        // and video adapter listeners.
        return Proxy.newProxyInstance(InMobiMintegralPangleYandexHyBidTest.class.getClassLoader(), new Class<?>[]{
                BannerAdListener2.class, InterstitialAdListener2.class, AdListener2.class}, (proxy, method, args) -> calls.add(method.getName()));
    }

    /** Clears each adapter's cache, then requests on it: the load must reach the adapter listener. */
    static void assertLoadsAfterClearCache(List<String> calls, BaseAdapter... adapters) throws Exception {
        for (BaseAdapter adapter : adapters) {
            // Cleared for each adapter, so one adapter's calls cannot satisfy the next check.
            calls.clear();
            // onFinishClearCache is looked up by reflection on the adapter's runtime class.
            adapter.getClass().getMethod("onFinishClearCache").invoke(adapter);
            adapter.handle(0);
            idle(1000);
            // Video adapters must report onVideoAdLoaded; the others must report
            // onReceiveAdSuccess.
            assertTrue(adapter.getClass().getSimpleName() + " " + calls,
                    calls.contains(adapter instanceof VideoAdapter ? "onVideoAdLoaded" : "onReceiveAdSuccess"));
        }
    }

    @Test
    public void appStartInitsMintegralFromAnAppIdAndKeyAlone() {
        // The ids hold only the app id and key, without a unit.
        start(zone(new BannerConfig(), 0, 661, "mapp,mkey"));
        // initApplication runs once more after the zone is in place.
        AdManagerImpl.getInstance().initApplication(RuntimeEnvironment.getApplication());
        idle(100);
        assertTrue(MintegralManager.getInstance().isInit());
    }

    /** The stand-in reports an init failure (empty app id) from a worker thread with no looper. */
    @Test
    public void pangleInitFailureFromAWorkerThreadReachesTheCaller() throws Exception {
        PangleInitManager.getInstance().initSDK(RuntimeEnvironment.getApplication(), "", new AppInitManager.InitCallback2() {
            public void onInitSucceed(Object data) { events.list.add("succeeded"); }
            public void onInitFail(Object data) { events.list.add("failed"); }
        });
        // Waits by polling rather than by idling the main looper, because the failure arrives from
        // another thread.
        assertTrue(TestSupport.waitFor(() -> events.list.equals(Arrays.asList("failed"))));
    }

    /**
     * Registers adapter classes under "app", "banner", "inters" and "video" and initialises the
     * application. It then replaces the zones with the given one unless that is null, and
     * initialises ads on a new activity.
     */
    private void start(AdzConfig2 zone) {
        HashMap<String, BaseAdManager> managers = new HashMap<>();
        managers.put("DAUAdsManagerDBT", AdManagerImpl.getInstance());
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("app", Arrays.asList(SdkInitAdapter.class, YandexInitAdapter.class, RenmevanAppAdapter.class));
        adapters.put("banner", Arrays.asList(InmobiBannerAdapter.class, InMobiNativeBannerAdapter.class,
                MintegralBannerAdapter.class, TTExpressBanner.class, BannerYandexAdapter.class, RenmevanBannerAdapter.class));
        adapters.put("inters", Arrays.asList(InmobiInterstitialAdapter.class, MintegralVideoInterstitialAdapter.class,
                MintegralNewInterstitialAdapter.class, PangleFullScreenVideoAdapter.class, TTInterstitialAd.class,
                RenmevanInterstitialAdapter.class));
        adapters.put("video", Arrays.asList(InMobiVideoAdapter.class, MintegralRewardVideoAdapter.class,
                PangleRewardVideoAdapter.class, TTAdVideoAdapter.class));
        AdsController controller = AdsController.getInstance();
        controller.initManagerClass(managers);
        controller.initAdapterClass(adapters);
        controller.initApplication(RuntimeEnvironment.getApplication());
        // Only the zones of the test: a config server another build may run on the port is not asked.
        controller.getDAUNetConfig().onDestroy();
        if (zone != null) {
            controller.adzConfigs.clear();
            controller.adzConfigs.put(zone.adzId, zone);
        }
        act = Robolectric.buildActivity(Activity.class).setup().get();
        controller.initAds(act);
        controller.initInGameFirstSceneLoadEnd(act);
    }

    /**
     * The zone id is "z" plus the type, so an interstitial gets "z1" and zones of different
     * formats don't collide. The list is mutable so that entries can be appended.
     */
    private static <T extends AdzConfig2> T zone(T zone, int adzType, int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.priority = 1;
        plat.percent = 1;
        zone.adzId = "z" + adzType;
        zone.adzType = adzType;
        zone.adPlatDistribConfigs = new ArrayList<>(Arrays.asList(plat));
        return zone;
    }

    /**
     * Advances the main looper clock by the given milliseconds, running whatever falls due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Static and self-contained, unlike Recorder: each instance owns its own list.
     */
    private static class Events implements BannerListener, InterstitialListener, VideoListener {
        final List<String> list = new ArrayList<>();

        public void onReceiveAdSuccess() { list.add("received"); }
        /**
         * The failure text is dropped: both failure callbacks record "failed", and both close
         * callbacks record "closed".
         */
        public void onReceiveAdFailed(String error) { list.add("failed"); }
        public void onShowAd() { list.add("shown"); }
        public void onClickAd() { list.add("clicked"); }
        public void onCloseAd() { list.add("closed"); }
        public void onVideoAdLoaded() { list.add("loaded"); }
        public void onVideoAdFailedToLoad(String error) { list.add("failed"); }
        public void onVideoStarted() { list.add("started"); }
        public void onVideoCompleted() { list.add("completed"); }
        public void onVideoRewarded(String rewardType) { list.add("rewarded"); }
        public void onVideoAdClosed() { list.add("closed"); }
        public void onVideoAdClick() { list.add("clicked"); }
    }
}
