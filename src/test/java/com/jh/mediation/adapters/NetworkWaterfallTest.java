package com.jh.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.jh.manager.AdManagerImpl;
import com.jh.manager.BaseAdManager;
import com.jh.sdk.AdsController;
import com.jh.sdk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import config.AdConfigApplovin;
import config.AdPlatConfig;
import config.AdzConfig2;
import config.InterstitialAdConfig;
import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

/** An interstitial and a rewarded video through the waterfall of a zone naming one network. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class NetworkWaterfallTest {
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static Collection<Object[]> networks() {
        return Arrays.asList(new Object[][]{
                {"Chartboost", 709, "cbApp,cbSig,Default"},
                {"IronSource", 647, "isKey,isInstance"},
                {"Tapjoy", 698, "tjKey,tjPlacement"},
                {"Unity", 642, "unityGame,unityPlacement"},
                {"Vungle", 111, "vungleApp,vunglePlacement"}});
    }

    private final int platId;
    private final String adIdVals;
    private final Recorder recorder = new Recorder();
    private Activity act;

    public NetworkWaterfallTest(String name, int platId, String adIdVals) {
        this.platId = platId;
        this.adIdVals = adIdVals;
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        act = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void interstitialIsShownAndClosed() throws Exception {
        startProgram(zone(new InterstitialAdConfig(), 1, plat(platId, adIdVals)));
        assertTrue(TestSupport.waitFor(() -> platId != 709 || ChartboostInitManager.getInstance().isInit()));

        AdsController.getInstance().initInterstitial(act, recorder);
        idle();
        assertTrue(AdsController.getInstance().isInterstitialReady("game", "0"));
        AdsController.getInstance().showInterstitial("game");
        idle();

        assertEquals(Arrays.asList("loaded", "shown", "closed"), recorder.events.subList(0, 3));
    }

    @Test
    public void rewardedVideoIsRewarded() throws Exception {
        startProgram(zone(new AdConfigApplovin(), 4, plat(platId, adIdVals)));
        assertTrue(TestSupport.waitFor(() -> platId != 709 || ChartboostInitManager.getInstance().isInit()));

        AdsController.getInstance().initVideo(act, recorder);
        idle();
        assertTrue(AdsController.getInstance().isVideoReady());
        AdsController.getInstance().showVideo();
        idle();

        assertEquals(Arrays.asList("loaded", "started", "completed", "rewarded", "closed"), recorder.events.subList(0, 5));
    }

    /**
     * The program's start with the adapters registered. The zones are installed after
     * initApplication has read the asset config, so the app-start step then runs again over them.
     */
    static void startProgram(AdzConfig2... zones) {
        Application app = RuntimeEnvironment.getApplication();
        HashMap<String, BaseAdManager> managers = new HashMap<>();
        managers.put("DAUAdsManagerDBT", AdManagerImpl.getInstance());
        AdsController.getInstance().initManagerClass(managers);
        HashMap<String, List<Class<?>>> adapters = new HashMap<>();
        adapters.put("app", Arrays.asList(ChartboostAppAdapter.class, TapjoyAdapter.class, VungleSdkManager.class));
        adapters.put("banner", Collections.singletonList(UnityBannerAdapter.class));
        adapters.put("inters", Arrays.asList(ChartboostInterstitialAdapter.class, IronSourceInterstitialAdapter.class,
                TapjoyVideoInterstitialAdapter.class, UnityInterstitialAdapter.class, VungleInterstitialAdapter.class));
        adapters.put("video", Arrays.asList(ChartboostRewardedAdapter.class, IronSourceRewardedAdapter.class,
                TapjoyVideoAdapter.class, UnityVideoAdapter.class, VungleVideoAdapter.class));
        AdsController.getInstance().initAdapterClass(adapters);
        AdsController.getInstance().initApplication(app);
        // No config reply (from a server another test may have started) replaces these zones.
        AdsController.getInstance().getDAUNetConfig().onDestroy();
        AdsController.getInstance().adzConfigs.clear();
        for (AdzConfig2 zone : zones) {
            AdsController.getInstance().adzConfigs.put(zone.adzId, zone);
        }
        AdManagerImpl.getInstance().initApplication(app);
    }

    static <T extends AdzConfig2> T zone(T zone, int adzType, AdPlatConfig... plats) {
        zone.adzId = "zone" + adzType;
        zone.adzType = adzType;
        zone.adPlatDistribConfigs = new ArrayList<>(Arrays.asList(plats));
        return zone;
    }

    static AdPlatConfig plat(int platId, String adIdVals) {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = platId;
        plat.adIdVals = adIdVals;
        plat.percent = 1;
        return plat;
    }

    /** Runs the main looper past the adapters' 500 ms result delay. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Records what the program reports to the game, in order. */
    static class Recorder implements BannerListener, InterstitialListener, VideoListener {
        final List<String> events = new ArrayList<>();

        @Override public void onReceiveAdSuccess() { events.add("loaded"); }
        @Override public void onReceiveAdFailed(String error) { events.add("failed"); }
        @Override public void onShowAd() { events.add("shown"); }
        @Override public void onClickAd() { events.add("clicked"); }
        @Override public void onCloseAd() { events.add("closed"); }
        @Override public void onVideoAdLoaded() { events.add("loaded"); }
        @Override public void onVideoAdFailedToLoad(String error) { events.add("failed"); }
        @Override public void onVideoStarted() { events.add("started"); }
        @Override public void onVideoCompleted() { events.add("completed"); }
        @Override public void onVideoRewarded(String rewardType) { events.add("rewarded"); }
        @Override public void onVideoAdClosed() { events.add("closed"); }
        @Override public void onVideoAdClick() { events.add("clicked"); }
    }
}
