/*
 * Checks how the controller gets its zone configs: from the bundled country asset, from a fallback
 * when no asset matches the device's country, and from a local config server whose reply replaces
 * the zones only when it can be read. Each test resets the singletons before and after, runs
 * initApplication on the Robolectric application and asserts on appId, cfgVer, adzConfigs and the
 * lookup methods. The server tests start a LocalAdServer on a fixed port and stop it in finally.
 */
package com.jh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jh.configmanager.AdsType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import config.BannerConfig;
import server.LocalAdServer;

@RunWith(RobolectricTestRunner.class)
public class ZoneConfigTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // Reset afterwards as well, so no state from these config loads is left for the next test
        // class.
        TestSupport.reset();
    }

    @Test
    public void countryAssetGivesZonesAndAppFields() {
        // With the default locale the chosen asset gives appId "test-app", cfgVer "1" and five
        // zones.
        AdsController.getInstance().initApplication(app);

        AdsController controller = AdsController.getInstance();
        assertEquals("test-app", controller.appId);
        assertEquals("1", controller.cfgVer);
        assertEquals(5, controller.adzConfigs.size());
        BannerConfig banner = (BannerConfig) controller.getConfig(AdsType.ADS_TYPE_BANNER);
        assertEquals("b1", banner.adzId);
        // A delta of 0 means the refresh time must be exactly 30.
        assertEquals(30, banner.banRefreshTime, 0);
        // The first platform in the banner's waterfall must have id 501.
        assertEquals(501, banner.adPlatDistribConfigs.get(0).platId);
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    public void countryWithoutAssetFallsBackToOther() {
        AdsController.getInstance().initApplication(app);

        assertEquals("other-b", AdsController.getInstance().getConfig(AdsType.ADS_TYPE_BANNER).adzId);
        assertEquals(1, AdsController.getInstance().adzConfigs.size());
    }

    @Test
    public void configFromServerReplacesLocalZones() throws Exception {
        // A readable reply with cfgVer "2" and a single interstitial zone (type 1) with an empty
        // waterfall.
        String served = "{\"appId\":\"test-app\",\"country\":\"US\",\"cfgVer\":\"2\",\"adzConfigs\":["
                + "{\"adzId\":\"net-i\",\"adzType\":1,\"adzUnionType\":0,\"playinters\":0,\"adPlatDistribConfigs\":[]}]}";
        // Serves the reply on port 18765 until stop runs in finally.
        LocalAdServer server = new LocalAdServer(18765, served).start();
        try {
            AdsController.getInstance().initApplication(app);

            // The reply is applied asynchronously; cfgVer turning "2" shows it has been handled.
            assertTrue(TestSupport.waitFor(() -> "2".equals(AdsController.getInstance().cfgVer)));
            AdsController controller = AdsController.getInstance();
            assertEquals(1, controller.adzConfigs.size());
            assertEquals("net-i", controller.getIntersConfig(AdsType.ADS_TYPE_INTERS, 0).adzId);
            // The served config has no banner zone, so once it replaces the local zones the banner
            // lookup gives null.
            assertNull(controller.getConfig(AdsType.ADS_TYPE_BANNER));
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreadableConfigFromServerKeepsTheZones() throws Exception {
        // The zone carries only adzId, with no type or waterfall. cfgVer still becomes "2", but
        // the local zones, including banner "b1", must stay in place.
        String served = "{\"appId\":\"test-app\",\"country\":\"US\",\"cfgVer\":\"2\",\"adzConfigs\":[{\"adzId\":\"net-i\"}]}";
        LocalAdServer server = new LocalAdServer(18765, served).start();
        try {
            AdsController.getInstance().initApplication(app);

            assertTrue(TestSupport.waitFor(() -> "2".equals(AdsController.getInstance().cfgVer)));
            assertEquals("b1", AdsController.getInstance().getConfig(AdsType.ADS_TYPE_BANNER).adzId);
        } finally {
            server.stop();
        }
    }

    @Test
    public void lookupsChooseByTypeAndSubType() {
        AdsController.getInstance().initApplication(app);
        AdsController controller = AdsController.getInstance();

        // Interstitial subtypes 0 and 3 map to "i1" and "i3"; subtype 1 has no zone and gives
        // null.
        assertEquals("i1", controller.getIntersConfig(AdsType.ADS_TYPE_INTERS, 0).adzId);
        assertEquals("i3", controller.getIntersConfig(AdsType.ADS_TYPE_INTERS, 3).adzId);
        assertNull(controller.getIntersConfig(AdsType.ADS_TYPE_INTERS, 1));
        assertEquals("v0", controller.getVideoConfig(AdsType.ADS_TYPE_VIDEO, 0).adzId);
        assertEquals("v1", controller.getVideoConfig(AdsType.ADS_TYPE_VIDEO, 1).adzId);
        // A video lookup made with the interstitial type finds nothing.
        assertNull(controller.getVideoConfig(AdsType.ADS_TYPE_INTERS, 0));
    }
}
