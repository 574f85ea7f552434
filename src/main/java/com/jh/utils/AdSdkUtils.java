/*
 * A singleton over GDPRHelper's location and consent checks, plus one background thread that runs
 * startAsyncTask jobs.
 */
package com.jh.utils;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * What the network init managers share: the user's GDPR state and a background thread for SDK
 * start-up work.
 */
public class AdSdkUtils {
    private static AdSdkUtils instance;
    /**
     * With a single thread, tasks run one after another in submission order, and a slow task
     * delays the rest.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public static AdSdkUtils getInstance() {
        if (instance == null) {
            synchronized (AdSdkUtils.class) {
                if (instance == null) {
                    instance = new AdSdkUtils();
                }
            }
        }
        return instance;
    }

    public boolean isLocationEea(Context context) {
        return GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
    }

    public boolean isAllowPersonalAds(Context context) {
        return GDPRHelper.getInstance().isAllowShowPersonalAds(context);
    }

    public void startAsyncTask(Runnable task) {
        mExecutor.execute(task);
    }
}
