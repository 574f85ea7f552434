/*
 * Checks af_2's foreground detection under Robolectric. Registering with an activity that is
 * already resumed reports it as foreground at once, and pausing it later reports the application
 * context as background. The test zeroes the pause delay and passes an inline executor so both
 * signals arrive without waiting on a timer. It restores the static fields afterwards.
 */
package com.appsflyer.internal;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ForegroundDetectorTest {

    @After
    public void tearDown() {
        // Static fields of af_2 outlive the test, so the listener and the default pause delay are
        // put back for the next one.
        af_2.listener = null;
        af_2.pauseDelayMillis = 500L;
    }

    @Test
    public void activityIsForegroundAtOnceAndBackgroundAfterAPause() throws Exception {
        // A thread-safe list and a latch let the test wait for the background signal, whatever
        // thread sends it.
        final List<Object> signals = new CopyOnWriteArrayList<>();
        final CountDownLatch background = new CountDownLatch(1);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        // Zero delay makes the background signal follow the pause instead of waiting the 500 ms
        // that tearDown restores.
        af_2.pauseDelayMillis = 0L;

        af_2.register(activity, new af_2.Listener() {
            @Override
            public void onForeground(Activity resumed) {
                signals.add(resumed);
            }

            @Override
            public void onBackground(Context context) {
                signals.add(context);
                background.countDown();
            }
        }, Runnable::run);
        // setup() has already resumed the activity, so the foreground signal is recorded during
        // register itself, with no idling.
        assertSame(activity, signals.get(0));

        controller.pause();
        assertTrue(background.await(5, TimeUnit.SECONDS));
        assertSame(activity.getApplicationContext(), signals.get(1));
    }
}
