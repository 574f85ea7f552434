/*
 * Runs union-type-1 zones through AdsController, with AdmobManager as the only manager and no
 * adapters, and checks banner, both interstitial slots, rewarded and insert video, retry timing
 * after failed loads, and revenue logging. Each test resets shared state, builds a resumed
 * activity and fills adzConfigs through start. It then drives the main looper by hand: idle runs
 * what is due, and idleFor advances the clock so delayed reloads fire. Listener calls are recorded
 * as short strings and compared in order. Full-screen ads are closed by calling dismiss on the
 * manager's private ad field.
 */
package com.jh.manager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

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
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;

import config.AdConfigApplovin;
import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;

/** Zones of union type 1, run by AdmobManager through AdsController. */
@RunWith(RobolectricTestRunner.class)
public class AdmobManagerTest {
    /**
     * Records each callback as a string such as "success", "show" or "rewarded:reward", in call
     * order.
     */
    private final RecordingListener listener = new RecordingListener();
    private AdsController controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // AdsController and AdmobManager are singletons, so shared state is reset before each
        // test.
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = AdsController.getInstance();
        HashMap<String, BaseAdManager> managers = new HashMap<>();
        managers.put("DAUAdsManagerAdmob", AdmobManager.getInstance());
        controller.initManagerClass(managers);
        controller.initAdapterClass(new HashMap<>());
        controller.initApplication(RuntimeEnvironment.getApplication());
        // Only the zones a test passes to start are present.
        controller.adzConfigs.clear();
    }

    /**
     * Every zone is marked union type 1 before it is stored, so AdsController routes it to
     * AdmobManager; the three controller calls then run in this order.
     */
    private void start(AdzConfig2... zones) {
        for (AdzConfig2 zone : zones) {
            zone.adzUnionType = 1;
            controller.adzConfigs.put(zone.adzId, zone);
        }
        controller.initAds(activity);
        controller.startRquestAds(activity);
        controller.initInGameFirstSceneLoadEnd(activity);
    }

    /**
     * Fills the common zone fields. adzCode is the upper-cased id, so "i0" gives "I0". unitIds is
     * the comma-separated unit list; an empty list makes every load fail.
     */
    private static <T extends AdzConfig2> T zone(T zone, int adzType, String adzId, String unitIds) {
        zone.adzType = adzType;
        zone.adzId = adzId;
        zone.adzCode = adzId.toUpperCase();
        zone.adzUnionIdVals = unitIds;
        return zone;
    }

    /**
     * Interstitial zone of type 1. Here playinters 0 feeds the slot shown by showInterstitial, and
     * 3 feeds the one shown by showGamePlayInterstitial.
     */
    private static InterstitialAdConfig inters(String adzId, int playinters, String unitIds) {
        InterstitialAdConfig zone = zone(new InterstitialAdConfig(), 1, adzId, unitIds);
        zone.playinters = playinters;
        return zone;
    }

    /**
     * Video zone of type 4. In these tests videotype 0 feeds showVideo and 1 feeds
     * showInsertVideo.
     */
    private static AdConfigApplovin video(String adzId, int videotype, String unitIds) {
        AdConfigApplovin zone = zone(new AdConfigApplovin(), 4, adzId, unitIds);
        zone.videotype = videotype;
        return zone;
    }

    /** Closes the manager's open full-screen ad, as the user's close button does. */
    private static void dismiss(String field) throws Exception {
        // Reads the private ad field by name and calls its public dismiss by reflection. Idling
        // afterwards lets the close callback and the reload it starts run.
        Field ad = AdmobManager.class.getDeclaredField(field);
        ad.setAccessible(true);
        Object value = ad.get(AdmobManager.getInstance());
        value.getClass().getMethod("dismiss").invoke(value);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void bannerLoadsAndShowsInTheActivity() {
        start(zone(new BannerConfig(), 0, "b", "app,banner-unit"));
        controller.initBanner(activity, listener);
        // Idling lets the banner load finish, so showBanner finds it ready and the calls are
        // success, then show.
        idle();
        controller.showBanner(1);

        assertEquals(asList("success", "show"), listener.calls);
        // The banner view must sit in a BannerContainer that is attached to this activity's
        // window.
        View banner = ((AdmobManager) AdmobManager.getInstance()).mBanner;
        assertTrue(banner.getParent() instanceof BannerContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getRootView() == activity.getWindow().getDecorView());
    }

    @Test
    public void bothInterstitialSlotsShowCloseAndReload() throws Exception {
        start(inters("i0", 0, "app,inters-unit"), inters("i3", 3, "game-unit"));
        controller.initInterstitial(activity, listener);
        idle();
        assertTrue(controller.isInterstitialReady("menu", "0") && controller.isInterstitialReady("level", "1"));

        controller.showInterstitial("menu");
        controller.showGamePlayInterstitial("level");
        idle();
        // Showing consumes both ads, so neither slot is ready until it is closed and reloaded.
        assertFalse(controller.isInterstitialReady("menu", "0") || controller.isInterstitialReady("level", "1"));
        dismiss("mInterstitialAd");
        dismiss("mInterstitialAdGamePlay");
        // Both loads are reported before any show, and each close follows its dismiss.
        assertEquals(asList("success", "success", "show", "show", "close", "close"), listener.calls);

        // Three seconds let both slots reload after their close.
        idleFor(3);
        assertTrue(controller.isInterstitialReady("menu", "0") && controller.isInterstitialReady("level", "1"));
        // A show within 2 s of a close is ignored.
        controller.showInterstitial("menu");
        idle();
        // There are still two shows and the menu ad stays ready, so the ignored call did not spend
        // it.
        assertEquals(Collections.frequency(listener.calls, "show"), 2);
        assertTrue(controller.isInterstitialReady("menu", "0"));
    }

    @Test
    public void loadedVideoShowsWithItsRewardAndReportsNoFailure() throws Exception {
        start(video("v0", 0, "video-unit"));
        controller.initVideo(activity, listener);
        idle();
        assertTrue(controller.isVideoReady());

        controller.showVideo();
        idle();
        // Showing takes the loaded ad, so the video is not ready until the close starts a reload.
        assertFalse(controller.isVideoReady());
        dismiss("mVideoAd");

        // The second "loaded" is the reload started by the close.
        assertEquals(asList("loaded", "started", "rewarded:reward", "completed", "closed", "loaded"), listener.calls);
        assertTrue(controller.isVideoReady());
    }

    @Test
    public void loadedInsertVideoShowsWithItsRewardAndReportsNoFailure() throws Exception {
        // Insert video runs the same path as video, through its own field mInsertVideoAd.
        start(video("v1", 1, "insert-unit"));
        controller.initInsertVideo(activity, listener);
        idle();
        assertTrue(controller.isInsertVideoReady());

        controller.showInsertVideo();
        idle();
        dismiss("mInsertVideoAd");

        assertEquals(asList("loaded", "started", "rewarded:reward", "completed", "closed", "loaded"), listener.calls);
        assertTrue(controller.isInsertVideoReady());
    }

    @Test
    public void failedVideoRetriesFiveTimesEveryFiveSecondsThenAfterAMinute() {
        // An empty unit list makes every load fail.
        start(video("v0", 0, ""));
        controller.initVideo(activity, listener);
        idle();
        // showVideo with nothing loaded reports a second failure, so the list holds two entries.
        // It is cleared so that the loop counts only retries.
        controller.showVideo();
        assertEquals(asList("failed:onRewardedAdFailedToLoad = 1", "failed:播放失败"), listener.calls);
        listener.calls.clear();

        // There is one retry every 5 s for five retries, so after 25 s the list holds 5 failures.
        for (int retry = 1; retry <= 5; retry++) {
            idleFor(5);
            assertEquals(retry, listener.calls.size());
        }
        // A 60 s pause follows: nothing by 84 s, the sixth failure at 85 s, then the 5 s spacing
        // starts again with the seventh at 90 s.
        idleFor(59);
        assertEquals(5, listener.calls.size());
        idleFor(1);
        assertEquals(6, listener.calls.size());
        idleFor(5);
        assertEquals(7, listener.calls.size());
    }

    @Test
    public void failedInterstitialRetriesAfterThirtySecondsOrAtOnceWhenShown() {
        // A failed interstitial load retries after 30 s, so nothing more comes within the first 29
        // s.
        start(inters("i0", 0, ""));
        controller.initInterstitial(activity, listener);
        idle();
        idleFor(29);
        assertEquals(asList("failed"), listener.calls);

        // Showing an unloaded interstitial requests again at once, giving the second failure, and
        // restarts the 30 s wait: still two at 29 s after the show, three at 30 s.
        controller.showInterstitial("menu");
        idle();
        assertEquals(asList("failed", "failed"), listener.calls);
        idleFor(29);
        assertEquals(2, listener.calls.size());
        idleFor(1);
        assertEquals(3, listener.calls.size());
    }

    @Test
    public void paidEventSendsRevenueEventsAndPriceReport() {
        // Loading and showing one interstitial produces the paid event that the log checks below
        // read.
        start(inters("i0", 0, "inters-unit"));
        controller.initInterstitial(activity, listener);
        idle();
        controller.showInterstitial("menu");
        idle();

        String statistics = logs("Statistic");
        assertTrue(statistics, statistics.contains("event ads_revenue"));
        assertTrue(statistics, statistics.contains("revenue=0.01") && statistics.contains("ad_class_name=AdMobAdapter"));
        assertTrue(statistics, statistics.contains("firebase ads revenue 0.01"));
        assertTrue(statistics, statistics.contains("event client_ad_revenue"));
        assertTrue(logs("DBT-AD").contains("showPrice=10000&priceType=1&upType=22"));
    }

    /**
     * Joins every message logged under the tag, one per line, so a single contains call searches
     * all of them.
     */
    private static String logs(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }
}
