/*
 * Holds process-wide SDK settings and starts the core SDK once. It records the application context
 * and channel and hands core setup to a background executor.
 */
package ads.init;

import android.content.Context;

import core.SdkCore;

import util.AppKeyProvider;
import util.ExecutorHolder;

public class AdsSdk {
    private static boolean initialized;
    private static volatile Context context;
    private static volatile String channel;
    private static boolean debug;
    /**
     * Default used until setTimeout is called; getTimeout returns the stored value unchanged.
     */
    private static int timeout = 10000;

    public static Context getContext() {
        return context;
    }

    public static String getChannel() {
        return channel;
    }

    public synchronized static int getTimeout() {
        return AdsSdk.timeout;
    }

    public synchronized static void init(final Context context) {
        initWithChannel(context, "");
    }

    public synchronized static void initWithChannel(final Context context, final String channel) {
        // Only the first call takes effect; later calls, even with another context or channel, are
        // ignored.
        if(!initialized) {
            if(context == null) {
                throw new IllegalArgumentException("Missing Context");
            }

            // The application context is kept rather than the caller's, so this static field holds
            // no Activity.
            AdsSdk.context = context.getApplicationContext();
            AdsSdk.initialized = true;
            AdsSdk.channel = channel;

            // The core is initialized off the calling thread, with the context as passed in.
            ExecutorHolder.executor.execute(new Runnable() {
                @Override
                public void run() {
                    SdkCore.init(context, AppKeyProvider.getAppKey(context), "3.1.1", channel);
                }
            });
        }
    }

    /**
     * Updates the local flag and the core's debug mode together.
     */
    public synchronized static void setDebug(boolean debugEnabled) {
        AdsSdk.debug = debugEnabled;
        SdkCore.setDebugMode(debugEnabled);
    }

    public synchronized static void setTimeout(int timeout) {
        AdsSdk.timeout = timeout;
    }
}
