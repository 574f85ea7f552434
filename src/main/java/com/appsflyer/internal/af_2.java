/*
 * Reports app foreground and background changes to one static listener by registering activity
 * lifecycle callbacks on the application. A resume calls onForeground at once on the callback's
 * thread. A pause schedules a timer that, after the configured delay, passes onBackground to the
 * given executor. Each register call replaces the shared listener field.
 */
package com.appsflyer.internal;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.VisibleForTesting;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executor;

public final class af_2 {
    // Delay in milliseconds before a pause is reported to the listener
    @VisibleForTesting
    public static long pauseDelayMillis = 500L;
    /**
     * Read when each callback runs rather than captured, so setting it to null also silences
     * foreground reports.
     */
    public static Listener listener;

    /**
     * The context's application context must be an Application, or the cast throws
     * ClassCastException; each call adds another set of callbacks.
     */
    static void register(Context context, Listener listener, final Executor executor) {
        af_2.listener = listener;
        Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public final void onActivityResumed(Activity activity) {
                if (af_2.listener != null) {
                    af_2.listener.onForeground(activity);
                }
            }

            public void onActivityPaused(final Activity activity) {
                // Each pause starts its own timer. The delay is read when the pause happens, and
                // the listener is checked only when the timer fires, so clearing listener in the
                // meantime drops the report.
                new Timer().schedule(new TimerTask() {
                    public final void run() {
                        // The timer thread only hands the work off, so onBackground runs on the
                        // executor and gets the application context, not the activity.
                        executor.execute(new Runnable() {
                            public void run() {
                                if (af_2.listener != null) {
                                    af_2.listener.onBackground(activity.getApplicationContext());
                                }
                            }
                        });
                    }
                }, af_2.pauseDelayMillis);
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        };
        // Registration only sees later resumes, so an Activity passed in is reported as foreground
        // right away.
        if (context instanceof Activity) {
            lifecycleCallbacks.onActivityResumed((Activity) context);
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public interface Listener {
        void onForeground(Activity activity);

        void onBackground(Context context);
    }
}
