/*
 * The launcher starts a local server that serves the bundled AdzConfig_OTHER.json and builds a
 * resumed GameActivity. It then drives GameScript through the bridge one step at a time. After
 * each step, play advances the main looper's simulated clock, so delayed work posted by the SDK
 * runs before the next step. The interstitial is closed by clicking inside the InsertView found on
 * the activity's content view. The finally block stops the server even when a step throws.
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.valdarix.api.view.InsertView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.LocalAdServer;

/**
 * Runs the example game under Robolectric with the local config and report server: the script
 * starts the SDK, shows a banner, shows an interstitial that the player closes, asks for a video
 * and presses back. Everything the script receives is printed. Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleLauncher {

    /**
     * Runs every Runnable posted to Robolectric's main looper within the given span of simulated
     * time, such as controller timeouts and refreshes; no real time passes.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void run() throws Exception {
        // Started before the activity is built so it is already listening for anything the SDK
        // sends during startup.
        LocalAdServer server = new LocalAdServer(18765, asset("AdzConfig_OTHER.json")).start();
        try {
            // setup() takes the activity through create, start and resume, as a launched game
            // would be.
            ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
            GameActivity activity = controller.get();
            GameScript script = new GameScript();

            System.out.println("[example] start");
            // start registers the script side before initialising the SDK, so callbacks evaluated
            // during init are already printed.
            script.start();
            play(2);
            System.out.println("[example] show banner");
            script.showBanner();
            play(2);
            System.out.println("[example] show interstitial");
            script.showInterstitial();
            play(2);
            System.out.println("[example] the player closes the interstitial");
            closeInterstitial(activity);
            play(2);
            System.out.println("[example] play video");
            script.playVideo();
            play(2);
            System.out.println("[example] back key");
            activity.onBackPressed();
            play(2);
            // play only moves the main looper's simulated clock; this real pause lets work off
            // that looper finish before the report count is read.
            Thread.sleep(1000);
            System.out.println("[example] reports received by the local server: " + server.getReports().size());
            // destroy() reaches GameActivity.onDestroy, which calls the bridge's onDestory before
            // the engine's own teardown.
            controller.pause().stop().destroy();
        } finally {
            server.stop();
        }
    }

    /**
     * Only direct children of the content view are checked; the first InsertView gets a click on
     * its child at index 0, and without one nothing happens.
     */
    private static void closeInterstitial(GameActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof InsertView) {
                ((InsertView) child).getChildAt(0).performClick();
                return;
            }
        }
    }

    /**
     * The whole asset is read into memory and decoded as UTF-8; try-with-resources closes the
     * stream.
     */
    private static String asset(String name) throws Exception {
        try (InputStream in = org.robolectric.RuntimeEnvironment.getApplication().getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
