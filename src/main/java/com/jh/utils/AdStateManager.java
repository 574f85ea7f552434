/*
 * Holds the pause flag and the close times that decide whether a banner, interstitial, video or
 * insert video may show right now. The set…Close methods stamp the current
 * SystemClock.elapsedRealtime(), and the canShow… methods compare the clock with those stamps
 * through within(). pause and resume toggle the one flag that every canShow method checks first.
 * One shared instance serves the whole process.
 */
package com.jh.utils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Show gates. No ad shows while the app is paused; after an interstitial of a type closes, no
 * interstitial of that type shows for INTERS_INTERVAL_MS; after a video or insert video closes,
 * neither it nor an interstitial shows for VIDEO_INTERVAL_MS.
 */
public class AdStateManager {
    static final long INTERS_INTERVAL_MS = 30 * 1000;
    static final long VIDEO_INTERVAL_MS = 5 * 1000;

    private static AdStateManager instance;
    /**
     * Keyed by interstitial type; a null or empty type is stored and looked up under "", so both
     * map to the same gate.
     */
    private final Map<String, Long> mIntersCloseTimes = new HashMap<>();
    private long mVideoCloseTime;
    private long mInsertVideoCloseTime;
    private boolean isPause;

    public static AdStateManager getInstance() {
        if (instance == null) {
            synchronized (AdStateManager.class) {
                if (instance == null) {
                    instance = new AdStateManager();
                }
            }
        }
        return instance;
    }

    public boolean canShowBanner() {
        return !isPause;
    }

    public boolean canShowIntertitial(Context context, String placement, String type) {
        // A type with no recorded close yields null, which becomes 0, and within() treats 0 as
        // never closed.
        Long closeTime = mIntersCloseTimes.get(TextUtils.isEmpty(type) ? "" : type);
        // Example: interstitial closed at 100000 ms, now 120000 ms gives 20000 < 30000, so it is
        // blocked; a video closed at 117000 ms would also block it (3000 < 5000).
        return !isPause && !within(closeTime == null ? 0 : closeTime, INTERS_INTERVAL_MS)
                && !within(Math.max(mVideoCloseTime, mInsertVideoCloseTime), VIDEO_INTERVAL_MS);
    }

    public boolean canShowVideo(Context context) {
        return !isPause && !within(mVideoCloseTime, VIDEO_INTERVAL_MS);
    }

    public boolean canShowInsertVideo(Context context) {
        return !isPause && !within(mInsertVideoCloseTime, VIDEO_INTERVAL_MS);
    }

    public void setIntersClose(String type, String placement) {
        mIntersCloseTimes.put(TextUtils.isEmpty(type) ? "" : type, SystemClock.elapsedRealtime());
    }

    public void setVideoClose() {
        mVideoCloseTime = SystemClock.elapsedRealtime();
    }

    public void setInsertVideoClose() {
        mInsertVideoCloseTime = SystemClock.elapsedRealtime();
    }

    public void pause() {
        isPause = true;
    }

    public void resume() {
        isPause = false;
    }

    /**
     * elapsedRealtime counts from boot, including sleep, so changing the wall clock does not
     * shorten or lengthen a gate.
     */
    private static boolean within(long closeTime, long interval) {
        return closeTime > 0 && SystemClock.elapsedRealtime() - closeTime < interval;
    }
}
