/*
 * Gives Robolectric tests a fresh program state and a way to wait for asynchronous work. reset
 * belongs before each test: the controller tears itself down, then the static instance field of
 * every listed class is nulled so the next getInstance builds a new one. waitFor alternates
 * pumping the main looper with short real sleeps until a condition holds.
 */
package com.jh.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Robolectric keeps static state between tests: the controller is reset through its own
 * onDestroy, the other singletons by clearing their instance fields.
 */
public final class TestSupport {
    /**
     * Fully qualified names; each class must declare a static field named "instance", otherwise
     * getDeclaredField throws and reset fails.
     */
    private static final String[] SINGLETONS = {
            "com.jh.configmanager.DAUConfigFileManger", "com.jh.configmanager.AdsType",
            "com.jh.manager.AdManagerImpl", "com.jh.mediation.adapters.DAUAdsAppManager",
            "com.jh.mediation.adapters.ApplovinManager",
            "com.jh.mediation.adapters.FacebookAdsManager",
            "com.jh.utils.AdCountManager", "com.jh.utils.AdStateManager", "com.jh.sdk.ServerReporter",
            "com.jh.manager.AdmobManager",
            "com.jh.mediation.adapters.ChartboostInitManager",
            "com.jh.mediation.adapters.IronSourceManager",
            "com.jh.mediation.adapters.TapjoyInitManager",
            "com.jh.mediation.adapters.UnityAdsManager",
            "com.jh.mediation.adapters.VungleSdkManager",
            "com.jh.mediation.adapters.InmobiInitManager",
            "com.jh.mediation.adapters.PangleInitManager",
            "com.jh.mediation.adapters.MintegralManager",
            "com.jh.utils.FullScreenManager"};

    private TestSupport() {
    }

    public static void reset() throws Exception {
        // The controller goes first, through its own onDestroy, before the other singletons lose
        // their instances.
        AdsController.getInstance().onDestroy();
        for (String name : SINGLETONS) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, null);
        }
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock deadline of 10 000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs whatever is queued on the main looper now, so callbacks posted by background
            // work get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The 20 ms real sleep gives background threads time to post, which allows at most
            // about 500 passes before the deadline.
            Thread.sleep(20);
        }
        // Returns false instead of throwing, which is why callers wrap it in assertTrue.
        return false;
    }
}
