/*
 * Tests the ad counting limits and show gates through the shared AdCountManager and AdsController
 * singletons. The count tests record hits with setNumCount and then ask whether a zone or a
 * platform may still request, judged by its comma-separated timesLimit. The gate test drives
 * close, pause and resume events and uses the Robolectric main looper clock to let a close gate
 * run out.
 */
package com.jh.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jh.sdk.AdsController;
import com.jh.sdk.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import config.AdPlatConfig;
import config.InterstitialAdConfig;

@RunWith(RobolectricTestRunner.class)
public class CapsAndGatesTest {
    private Application app;

    /**
     * Both singletons outlive a single test, so each test starts from TestSupport.reset and binds
     * the count manager to this run's application again.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
        AdCountManager.getInstance().initUtil(app);
    }

    @Test
    public void zoneCapRefusesOnceACountReachesItsLimit() {
        InterstitialAdConfig zone = new InterstitialAdConfig();
        zone.adzType = 1;
        zone.adzId = "i1";
        // Only the third field is set, and it is the one the counts keyed with a trailing _2 below
        // are held against.
        zone.timesLimit = "0,0,2,0";
        AdCountManager counts = AdCountManager.getInstance();

        counts.setNumCount("1_i1_all_2");
        // One recorded hit against a limit of 2 still allows a request, while the second hit
        // reaches the limit and is refused.
        assertTrue(counts.canBaseConfigReqMaxNum(zone));
        counts.setNumCount("1_i1_all_2");
        assertFalse(counts.canBaseConfigReqMaxNum(zone));

        // With every field 0 the same two hits pass again, so 0 here means no cap rather than a
        // cap of zero.
        zone.timesLimit = "0,0,0,0";
        assertTrue(counts.canBaseConfigReqMaxNum(zone));
    }

    @Test
    public void platformCapCountsTheZonesItServes() {
        AdPlatConfig plat = new AdPlatConfig();
        plat.platId = 501;
        plat.timesLimit = "2,0,0,0";
        AdCountManager counts = AdCountManager.getInstance();

        counts.setNumCount("i1_501_0");
        // The zone key is recorded between the two platform keys, and the request is still
        // allowed, so it does not count toward the platform cap of 2. Only i1 and i3 together
        // reach it.
        counts.setNumCount("1_i1_all_0");
        assertTrue(counts.canReqMaxNum(plat, 1));
        counts.setNumCount("i3_501_0");
        assertFalse(counts.canReqMaxNum(plat, 1));
    }

    @Test
    public void closesAndPauseGateTheShows() {
        AdsController controller = AdsController.getInstance();
        assertTrue(controller.canShowIntertitial(app, "game", "0"));

        controller.setIntersClose("0", "game");
        assertFalse(controller.canShowIntertitial(app, "game", "0"));
        // The close recorded for type "0" does not block a request of type "1".
        assertTrue(controller.canShowIntertitial(app, "game", "1"));
        // Advancing the looper clock by 31 seconds is enough for the "0" gate to open again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(controller.canShowIntertitial(app, "game", "0"));

        controller.setVideoClose();
        assertFalse(controller.canShowVideo(app));
        assertFalse(controller.canShowIntertitial(app, "game", "1"));
        // A video close blocks video and type "1" interstitials but not the insert video check.
        assertTrue(controller.canShowInsertVideo(app));

        controller.pause(app);
        assertFalse(controller.canShowBanner());
        controller.resume(app);
        assertTrue(controller.canShowBanner());
    }
}
