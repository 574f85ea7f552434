/*
 * Runs the AppLovin, MAX and Facebook adapters through the union-0 waterfall of AdsController.
 * start registers the adapter classes for each format, installs the given zones and initialises
 * ads on a fresh activity. Recorder listeners log each format's events, with a prefix, into one
 * shared list. servesEachFormat loads, shows and closes a banner, an interstitial and a video for
 * one platform id. Other tests cover MAX report queries, AppLovin start-up from the app list,
 * Facebook's place in the banner waterfall, per-activity dialogs and loads after a cache clear.
 */
package com.jh.mediation.adapters;

import static com.jh.mediation.adapters.InMobiMintegralPangleYandexHyBidTest.adapterListener;
import static com.jh.mediation.adapters.InMobiMintegralPangleYandexHyBidTest.assertLoadsAfterClearCache;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.RewardedVideoAd;
import com.jh.manager.AdManagerImpl;
import com.jh.manager.BaseAdManager;
import com.jh.sdk.AdsController;
import com.jh.sdk.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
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
import listener.BannerListener;
import listener.InterstitialAdListener2;
import listener.InterstitialListener;
import listener.VideoListener;

/**
 * The AppLovin (657), AppLovin MAX (760/805) and Facebook (664) adapters through the union-0
 * waterfall of AdsController, on the stand-in SDKs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLovinFacebookAdaptersTest {
    /**
     * Shared by every Recorder; of(prefix) splits it back into one format's events.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Process-wide SDK states that the code never resets.
        setStatic(ApplovinManager.class, "init", false);
        setStatic(AudienceNetworkAds.class, "initialized", false);
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void appLovinServesEachFormat() {
        // Each platform gets the same id for all three zones: a zone key here, a MAX unit and a
        // Facebook placement below.
        servesEachFormat(657, "zone");
    }

    @Test
    public void maxServesEachFormat() {
        servesEachFormat(760, "unit");
    }

    @Test
    public void facebookServesEachFormat() {
        servesEachFormat(664, "placement");
    }

    @Test
    public void maxReportsExchangeFillsUnder805AndOtherNetworksNotAtAll() {
        // MAX ids put a network name before the colon: the banner names Verve, the interstitial
        // the exchange.
        Activity act = start(zone(new BannerConfig(), 0, "b", 760, "Verve:p1"),
                zone(new InterstitialAdConfig(), 1, "i", 760, "APPLOVIN_EXCHANGE:p2"));
        AdsController controller = AdsController.getInstance();
        // Each format gets its own Recorder prefix, so the two sets of events can be separated.
        controller.initInterstitial(act, new Recorder("i:"));
        controller.initBanner(act, new Recorder("b:"));
        controller.showBanner(1);
        idle(1);

        assertEquals(Arrays.asList("i:success"), of("i:"));
        assertEquals(Arrays.asList("b:success", "b:show"), of("b:"));
        // The interstitial adapter logs two report queries, both under platform 805, with upType 1
        // then 2. The banner, filled through another network, logs none.
        List<String> exchange = reports("AppLovinInterstitialAdapter");
        assertEquals(2, exchange.size());
        assertTrue(exchange.get(0).contains("platformId=805") && exchange.get(0).endsWith("&upType=1"));
        assertTrue(exchange.get(1).contains("platformId=805") && exchange.get(1).endsWith("&upType=2"));
        assertTrue(reports("AppLovinBannerAdapter").isEmpty());
    }

    @Test
    @Config(qualifiers = "en-rNZ")
    public void appListStartsAppLovinForAZoneNamingIt() {
        // The app list holds only ApplovinManager, so initApplication is what starts it.
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("app", Arrays.<Class<?>>asList(ApplovinManager.class));
        AdsController.getInstance().initManagerClass(managers());
        AdsController.getInstance().initAdapterClass(adapters);

        // Init is posted rather than run inside initApplication, so it is not done until the main
        // looper idles.
        AdsController.getInstance().initApplication(app);
        assertFalse(ApplovinManager.getInstance().isInit());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ApplovinManager.getInstance().isInit());
    }

    @Test
    public void bannerPassesOverFacebookUntilItsSdkIsReadyAndAfterItsFirstImpression() {
        // The Facebook entry gets priority 2 from zone and AppLovin gets priority 1;
        // banRefreshTime 30 sets the 30 s rounds.
        BannerConfig banner = zone(new BannerConfig(), 0, "b", 664, "placement");
        banner.adPlatDistribConfigs.add(plat(657, "zone", 1));
        Activity act = start(banner);
        AdsController.getInstance().initBanner(act, new Recorder("b:"));
        AdsController.getInstance().showBanner(1);

        // Round 1: the Facebook SDK starts on the first request, which refuses while it is not up;
        // round 2 (30 s later): Facebook; round 3: Facebook refuses.
        idle(80);

        // Collects, in order, the adapter class name from each DBT-AD log that ends in "
        // notifyShowAd"; 80 s covers the rounds at 0, 30 and 60 s.
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-AD")) {
            if (item.msg.endsWith(" notifyShowAd")) {
                shown.add(item.msg.replace(" notifyShowAd", ""));
            }
        }
        assertEquals(Arrays.asList("ApplovinBannerAdapter", "FacebookBanner", "ApplovinBannerAdapter"), shown);
    }

    @Test
    public void maxServesEachFormatForANetworkWithoutName() {
        // An id that starts with a colon names no network, and MAX must still serve each format.
        servesEachFormat(760, ":unit");
    }

    @Test
    public void appLovinDialogIsMadeAgainForAnotherActivity() {
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        // Each activity gets its own dialog object rather than the first one being reused.
        assertNotSame(ApplovinManager.getInstance().getDialog(first), ApplovinManager.getInstance().getDialog(second));
    }

    @Test
    public void facebookVideoDestroysItsAdWhenItRequestsTheNext() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdConfigApplovin zone = zone(new AdConfigApplovin(), 4, "v", 664, "placement");
        // Built directly with a null listener, since the test only watches the ad object.
        FacebookVideoAdapter adapter = new FacebookVideoAdapter(act, zone, zone.adPlatDistribConfigs.get(0), null);
        // rewardedVideoAd is private, so reflection reads the ad created by the first request.
        Field field = FacebookVideoAdapter.class.getDeclaredField("rewardedVideoAd");
        field.setAccessible(true);
        adapter.startRequestAd();
        idle(1);
        RewardedVideoAd first = (RewardedVideoAd) field.get(adapter);

        adapter.startRequestAd();
        // The second request invalidates the ad it replaces.
        assertTrue(first.isAdInvalidated());
    }

    @Test
    public void adaptersReportTheirLoadAfterTheCacheIsCleared() throws Exception {
        // start with no zones sets up the controller and gives an activity for the adapters.
        Activity act = start();
        AdConfigApplovin video = zone(new AdConfigApplovin(), 4, "v", 657, "zone");
        InterstitialAdConfig inters = zone(new InterstitialAdConfig(), 1, "i", 664, "placement");
        // The Facebook entry serves both the interstitial adapter and the video adapter.
        AdPlatConfig facebook = inters.adPlatDistribConfigs.get(0);
        Object listener = adapterListener(events);
        assertLoadsAfterClearCache(events, new ApplovinRewardedAdapter(act, video, video.adPlatDistribConfigs.get(0), (AdListener2) listener),
                new FacebookInterstitialAdapter(act, inters, facebook, (InterstitialAdListener2) listener),
                new FacebookVideoAdapter(act, video, facebook, (AdListener2) listener));
    }

    /**
     * All three zones share one platform and id. After loading, the test shows the interstitial
     * and closes its dialog, then shows the video and closes that dialog, and checks each format's
     * first events.
     */
    private void servesEachFormat(int platId, String id) {
        Activity act = start(zone(new BannerConfig(), 0, "b", platId, id),
                zone(new InterstitialAdConfig(), 1, "i", platId, id), zone(new AdConfigApplovin(), 4, "v", platId, id));
        AdsController controller = AdsController.getInstance();
        // One at a time: Facebook keeps one pending init callback, and its banner loads only once
        // the SDK is up.
        controller.initInterstitial(act, new Recorder("i:"));
        idle(1);
        controller.initVideo(act, new Recorder("v:"));
        idle(1);
        controller.initBanner(act, new Recorder("b:"));
        controller.showBanner(1);
        idle(1);
        assertTrue(controller.isInterstitialReady("game", "0"));
        assertTrue(controller.isVideoReady());

        controller.showInterstitial("game");
        idle(1);
        // The full-screen ad is the latest dialog, and dismissing it gives the close event.
        ShadowDialog.getLatestDialog().dismiss();
        controller.showVideo();
        idle(1);
        ShadowDialog.getLatestDialog().dismiss();
        // Two more seconds let the video's completed, rewarded and closed events arrive.
        idle(2);

        assertEquals(Arrays.asList("b:success", "b:show"), of("b:"));
        // Only the leading events are compared, so anything after the close is not checked.
        assertEquals(Arrays.asList("i:success", "i:show", "i:close"), of("i:").subList(0, 3));
        assertEquals(Arrays.asList("v:loaded", "v:started", "v:completed", "v:rewarded", "v:closed"),
                of("v:").subList(0, 5));
    }

    private Activity start(AdzConfig2... zones) {
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        // The adapters of all three platforms are registered per format key, and each zone's
        // platform id picks one.
        adapters.put("banner", Arrays.<Class<?>>asList(ApplovinBannerAdapter.class, AppLovinBannerAdapter.class, FacebookBanner.class));
        adapters.put("inters", Arrays.<Class<?>>asList(ApplovinInterstitialAdapter.class, AppLovinInterstitialAdapter.class,
                FacebookInterstitialAdapter.class));
        adapters.put("video", Arrays.<Class<?>>asList(ApplovinRewardedAdapter.class, RewardedVideoAdapter.class, FacebookVideoAdapter.class));
        AdsController controller = AdsController.getInstance();
        controller.initManagerClass(managers());
        controller.initAdapterClass(adapters);
        controller.initApplication(app);
        // No config the refresh might fetch replaces the zones below.
        controller.getDAUNetConfig().onDestroy();
        // Cleared after initApplication, so the given zones are the only ones.
        controller.adzConfigs.clear();
        for (AdzConfig2 zone : zones) {
            controller.adzConfigs.put(zone.adzId, zone);
        }
        // The activity is built after the zones are in place, and ads are then initialised on it.
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        controller.initAds(act);
        controller.initInGameFirstSceneLoadEnd(act);
        return act;
    }

    private static HashMap<String, BaseAdManager> managers() {
        HashMap<String, BaseAdManager> managers = new HashMap<>();
        managers.put("DAUAdsManagerDBT", AdManagerImpl.getInstance());
        return managers;
    }

    /**
     * Each zone gets one platform entry of priority 2 in a mutable list, so a test can append a
     * second network. Banners refresh every 30 s.
     */
    private static <T extends AdzConfig2> T zone(T zone, int adzType, String adzId, int platId, String adIdVals) {
        zone.adzType = adzType;
        zone.adzId = adzId;
        zone.adPlatDistribConfigs = new ArrayList<>(Arrays.asList(plat(platId, adIdVals, 2)));
        if (zone instanceof BannerConfig) {
            ((BannerConfig) zone).banRefreshTime = 30;
        }
        return zone;
    }

    /**
     * Every entry built here has percent 1 and the given priority.
     */
    private static AdPlatConfig plat(int platId, String adIdVals, int priority) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.priority = priority;
        plat.percent = 1;
        return plat;
    }

    /** The report queries an adapter class logged, in order. */
    private static List<String> reports(String adapter) {
        List<String> reports = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("DBT-AD")) {
            if (item.msg.contains(adapter + " report : ")) {
                reports.add(item.msg);
            }
        }
        return reports;
    }

    /**
     * Keeps the events that start with the prefix, prefix included, in the order they were
     * recorded.
     */
    private List<String> of(String prefix) {
        List<String> list = new ArrayList<>();
        for (String event : events) {
            if (event.startsWith(prefix)) {
                list.add(event);
            }
        }
        return list;
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Sets a static field even when it is private; the target is null because no instance is
     * involved.
     */
    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Records a format's events as prefix + name, e.g. "i:show". */
    private class Recorder implements BannerListener, InterstitialListener, VideoListener {
        /**
         * Marks which format's listener produced an event.
         */
        private final String prefix;

        Recorder(String prefix) {
            this.prefix = prefix;
        }

        private void add(String name) {
            events.add(prefix + name);
        }

        @Override public void onReceiveAdSuccess() { add("success"); }
        /**
         * Failures and clicks drop their argument and map to one name each, so only the sequence
         * is compared.
         */
        @Override public void onReceiveAdFailed(String error) { add("failed"); }
        @Override public void onShowAd() { add("show"); }
        @Override public void onClickAd() { add("click"); }
        @Override public void onCloseAd() { add("close"); }
        @Override public void onVideoAdLoaded() { add("loaded"); }
        @Override public void onVideoAdFailedToLoad(String error) { add("failed"); }
        @Override public void onVideoStarted() { add("started"); }
        @Override public void onVideoCompleted() { add("completed"); }
        @Override public void onVideoRewarded(String rewardType) { add("rewarded"); }
        @Override public void onVideoAdClosed() { add("closed"); }
        @Override public void onVideoAdClick() { add("click"); }
    }
}
