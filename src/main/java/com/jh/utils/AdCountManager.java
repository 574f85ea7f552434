/*
 * Keeps the counts in an in-memory map mirrored into SharedPreferences. initUtil loads the stored
 * counts and day, and setNumCount bumps one key in both places. The two "can" methods compare
 * counts with the caps parsed from a config. checkDay runs before each increment and each cap
 * check; when the local date differs from the recorded one, it wipes the map and the preferences
 * and records the new day. Before initUtil there are no preferences, so counts live in memory
 * only.
 */
package com.jh.utils;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import config.AdPlatConfig;
import config.AdzConfig2;

/**
 * Daily counts of requests, fills, shows and clicks, and the caps that a timesLimit
 * "request,success,show,click" puts on them (0 is no cap). Counts are keyed
 * "<adzType>_<adzId>_all_<t>" for a zone and "<adzId>_<platId>_<t>" for a platform of a zone,
 * t being 0 request, 1 success, 2 show, 3 click. They start again each day.
 */
public class AdCountManager {
    private static final String PREFS_NAME = "ad_count";
    /**
     * Stored beside the counts; being a String, it is skipped when initUtil copies the Integer
     * values.
     */
    private static final String KEY_DAY = "count_day";

    private static AdCountManager instance;
    private final Map<String, Integer> mCounts = new HashMap<>();
    private SharedPreferences mPrefs;
    /**
     * Holds today until initUtil replaces it with the stored day. An empty stored day on a first
     * run makes the following checkDay reset everything.
     */
    private String mDay = today();

    public static AdCountManager getInstance() {
        if (instance == null) {
            synchronized (AdCountManager.class) {
                if (instance == null) {
                    instance = new AdCountManager();
                }
            }
        }
        return instance;
    }

    public void initUtil(Application application) {
        // Mode 0 is MODE_PRIVATE.
        mPrefs = application.getSharedPreferences(PREFS_NAME, 0);
        mCounts.clear();
        mDay = mPrefs.getString(KEY_DAY, "");
        for (Map.Entry<String, ?> entry : mPrefs.getAll().entrySet()) {
            if (entry.getValue() instanceof Integer) {
                mCounts.put(entry.getKey(), (Integer) entry.getValue());
            }
        }
        // Clears counts loaded from an earlier day before anything reads them.
        checkDay();
    }

    public synchronized void setNumCount(String key) {
        checkDay();
        // A missing key counts from 0, so its first increment stores 1.
        int count = getNumCount(key) + 1;
        mCounts.put(key, count);
        if (mPrefs != null) {
            // apply writes in the background, and the map already holds the new count.
            mPrefs.edit().putInt(key, count).apply();
        }
    }

    public synchronized int getNumCount(String key) {
        Integer count = mCounts.get(key);
        return count == null ? 0 : count;
    }

    /**
     * False once any count of the zone has reached its cap.
     */
    public boolean canBaseConfigReqMaxNum(AdzConfig2 config) {
        checkDay();
        int[] limits = parseLimit(config.timesLimit);
        for (int t = 0; t < limits.length; t++) {
            // For adzType 1 and adzId "a", the request key is "1_a_all_0". With timesLimit
            // "3,0,0,0" the check fails once that key reaches 3.
            if (limits[t] > 0 && getNumCount(config.adzType + "_" + config.adzId + "_all_" + t) >= limits[t]) {
                LogUtil.LogDByDebug("canBaseConfigReqMaxNum refused adzId : " + config.adzId + " type : " + t);
                return false;
            }
        }
        return true;
    }

    /**
     * False once any count of the platform, summed over the zones it serves, has reached its cap.
     */
    public synchronized boolean canReqMaxNum(AdPlatConfig platConfig, int adzType) {
        checkDay();
        int[] limits = parseLimit(platConfig.timesLimit);
        for (int t = 0; t < limits.length; t++) {
            // A cap of 0 or less means no cap for this count type.
            if (limits[t] <= 0) {
                continue;
            }
            String suffix = "_" + platConfig.platId + "_" + t;
            int count = 0;
            // Sums the platform's count over every zone. With platId 7 and t = 2, the keys "a_7_2"
            // and "b_7_2" add up, while zone totals containing "_all_" are skipped.
            for (Map.Entry<String, Integer> entry : mCounts.entrySet()) {
                if (entry.getKey().endsWith(suffix) && !entry.getKey().contains("_all_")) {
                    count += entry.getValue();
                }
            }
            if (count >= limits[t]) {
                LogUtil.LogDByDebug("canReqMaxNum refused platId : " + platConfig.platId + " adzType : " + adzType + " type : " + t);
                return false;
            }
        }
        return true;
    }

    public synchronized void clear() {
        // Only memory is cleared. The preferences keep their counts until the day changes, and the
        // next initUtil loads them back.
        mCounts.clear();
    }

    public void pause() {
    }

    public void resume() {
        checkDay();
    }

    private synchronized void checkDay() {
        String day = today();
        if (TextUtils.equals(day, mDay)) {
            return;
        }
        mDay = day;
        mCounts.clear();
        if (mPrefs != null) {
            // Every stored key is wiped, counts and day alike, and then the new day is written
            // back.
            mPrefs.edit().clear().putString(KEY_DAY, day).apply();
        }
    }

    private static int[] parseLimit(String timesLimit) {
        int[] limits = new int[4];
        if (TextUtils.isEmpty(timesLimit)) {
            return limits;
        }
        String[] parts = timesLimit.split(",");
        // "5,x" gives [5, 0, 0, 0], and any parts past the fourth are ignored.
        for (int i = 0; i < parts.length && i < limits.length; i++) {
            try {
                limits[i] = Integer.parseInt(parts[i].trim());
            } catch (NumberFormatException e) {
                limits[i] = 0;
            }
        }
        return limits;
    }

    private static String today() {
        // Uses the device's local date, so counts restart at local midnight.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
