/*
 * Drives the VALDARIXPlug bridge as the game's script side would, then advances the Robolectric
 * main looper so that posted work runs. Every script string the bridge evaluates is collected in
 * the script list, and the assertions look for callback names in that text. Before each test the
 * plug's static activity and the VALDARIXAds singleton are cleared by reflection and a fresh
 * Cocos2dxActivity is built. After each test onDestory runs on the plug.
 */
package com.valdarix.plug.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.jh.mediation.adapters.ChartboostInitManager;
import com.jh.sdk.AdsController;
import com.jh.sdk.TestSupport;
import com.valdarix.api.view.InsertView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The game's script side calls the bridge; what comes back is the script text evaluated.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private final List<String> script = new ArrayList<>();
    private Cocos2dxActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Both fields are static, so without clearing them a later test would still see the
        // previous test's activity and ads object.
        Field gameActivity = VALDARIXPlug.class.getDeclaredField("gameActivity");
        gameActivity.setAccessible(true);
        gameActivity.set(null, null);
        Field ads = VALDARIXAds.class.getDeclaredField("instance");
        ads.setAccessible(true);
        ads.set(null, null);
        // The built activity is resumed, and its content frame is where the interstitial test
        // later looks for the InsertView.
        activity = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        // Instead of evaluating script, the bridge now appends each string to the list, in order.
        Cocos2dxJavascriptJavaBridge.setScriptSide(script::add);
    }

    @After
    public void tearDown() {
        VALDARIXPlug.onDestory();
    }

    /**
     * Moves the main looper clock forward and runs any task that falls due. With 0 it runs only
     * tasks that are already due.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * The name is matched with its quotes, so a name that merely contains another one does not
     * count as that callback.
     */
    private boolean received(String callback) {
        for (String js : script) {
            if (js.contains("\"" + callback + "\"")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void startReachesALoadedBannerAndItsShowCallback() {
        VALDARIXPlug.initVALDARIX(false, true, false, false, false);
        VALDARIXPlug.showBanner(1);
        idle(1);

        assertTrue(received("onBannerShowCallback"));
        // As the first evaluated string, this shows that nothing was sent before the banner show.
        // It also shows the format: the callback name plus a JSON payload with code 0, guarded by
        // a check that window._jsNativeCallback exists.
        assertEquals("window._jsNativeCallback && window._jsNativeCallback(\"onBannerShowCallback\", {\"code\":0})",
                script.get(0));
    }

    @Test
    public void interstitialShowsAndClosesWithItsCallbacks() {
        VALDARIXPlug.initVALDARIX(false, false, true, false, false);
        idle(1);
        assertTrue(VALDARIXPlug.isInterstitialReady());

        VALDARIXPlug.showInters();
        idle(1);
        assertTrue(received("onInterstitialShowCallback"));
        // Showing alone does not close the interstitial; the close callback waits for the click
        // below.
        assertFalse(received("onInterstitialCloseCallback"));

        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof InsertView) {
                ((InsertView) content.getChildAt(i)).getChildAt(0).performClick();
            }
        }
        idle(1);
        assertTrue(received("onInterstitialCloseCallback"));
        // The close then shuts the "0" interstitial gate, as in the gate test of the count
        // manager.
        assertFalse(AdsController.getInstance().canShowIntertitial(activity, "game", "0"));
    }

    @Test
    @Config(qualifiers = "en-rCA")
    public void interstitialAsksAgainAfterItsNetworkHasStarted() throws Exception {
        VALDARIXPlug.initVALDARIX(false, false, true, false, false);
        assertTrue(TestSupport.waitFor(() -> ChartboostInitManager.getInstance().isInit()));
        idle(1);
        assertFalse(VALDARIXPlug.isInterstitialReady());

        idle(30);
        assertTrue(VALDARIXPlug.isInterstitialReady());
        VALDARIXPlug.showInters();
        idle(1);
        assertTrue(received("onInterstitialShowCallback"));
    }

    @Test
    public void backPressSendsItsCallback() {
        VALDARIXPlug.onBackPressed();
        idle(0);

        assertEquals("window._jsNativeCallback && window._jsNativeCallback(\"onBackPressedCallback\", {\"code\":0})",
                script.get(0));
    }

    @Test
    public void purchaseIsAnsweredUnpaid() {
        // A purchase is answered at once with a pay result whose payload contains "unpaid".
        VALDARIXPlug.buyProduct("gold", "");
        idle(0);

        assertTrue(received("onPayResultCallback"));
        assertTrue(script.get(0).contains("unpaid"));
    }

    @Test
    public void finishingActivityDropsTheCall() {
        // With the activity finishing first, neither the start nor the purchase has any effect. No
        // script is sent and no zone configs are stored.
        activity.finish();
        VALDARIXPlug.initVALDARIX(false, true, true, false, false);
        VALDARIXPlug.buyProduct("gold", "");
        idle(1);

        assertTrue(script.isEmpty());
        assertTrue(AdsController.getInstance().adzConfigs.isEmpty());
    }
}
