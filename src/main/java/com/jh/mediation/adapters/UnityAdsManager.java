/*
 * Initializes the Unity Ads SDK through a lazily created singleton. initialize returns false for
 * empty ids, a missing or finishing Activity, an unsupported device or Android below N. It returns
 * true straight away when the SDK is already initialized. Otherwise it writes GDPR consent
 * metadata for EEA-or-unknown users and starts asynchronous initialization, whose outcome is only
 * logged. getJhType reads a platform's union type from the AdsController config.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.utils.DBTLogger;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.jh.utils.LogUtil;
import com.jh.sdk.AdsController;

/**
 * Unity Ads SDK initialization.
 */
public class UnityAdsManager {

    /**
     * Created by the first getInstance call.
     */
    private static UnityAdsManager instance = null;

    private static boolean isAddListener = false;

    private final static String TAG = UnityAdsManager.class.getSimpleName() + " ";

    private UnityAdsManager() {
    }

    public static UnityAdsManager getInstance() {

        if (instance == null) {
            instance = new UnityAdsManager();
        }
        return instance;
    }

    /**
     * Logs which ids are empty. For example, gameId "" with placementId "p" logs "Game ID cannot
     * be empty.", and both empty logs "Game ID and Placement ID cannot be empty."
     */
    private static boolean isValidIds(String gameId, String placementId) {
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(placementId)) {
            StringBuilder stringbuilder = new StringBuilder();
            if (TextUtils.isEmpty(gameId)) {
                stringbuilder.append(TextUtils.isEmpty(placementId) ? "Game ID and Placement ID" : "Game ID");
            } else {
                stringbuilder.append("Placement ID");
            }
            stringbuilder.append(" cannot be empty.");
            DBTLogger.LogD(stringbuilder.toString());
            return false;
        } else {
            DBTLogger.LogD("Unity isValidIds:" + placementId);
            return true;
        }
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    public int getJhType(int platId) {
        return AdsController.getInstance().getConfig(platId).adzUnionType;
    }


    public boolean initialize(Activity activity, final String gameId, final String placementId) {
        // An empty gameId returns false here without logging; isValidIds below also checks
        // placementId.
        if (TextUtils.isEmpty(gameId)) {
            return false;
        }

        if (activity == null || activity.isFinishing() || !isValidIds(gameId, placementId) || !UnityAds.isSupported() || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            log("初始化失败");
            return false;
        }

        // When the SDK is already initialized, this returns true without writing GDPR metadata
        // again.
        if (UnityAds.isInitialized()) {
            log("初始化成功");
            return true;
        }

        //GDPR
        boolean isLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(activity);
        boolean isAllowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(activity);
        LogUtil.LogDByDebug("Unity Adapter 初始化 GDPR是否位于欧盟：" + isLocationInEeaOrUnknown + " GDPR是否同意个性化广告：" + isAllowShowPersonalAds);
        // Consent metadata is written only for EEA or unknown locations. Its value follows the
        // personal-ads permission, and it is committed before initialize is called.
        if (isLocationInEeaOrUnknown) {
            MetaData gdprMetaData = new MetaData(activity);
            if (isAllowShowPersonalAds) {
                gdprMetaData.set("gdpr.consent", true);
            } else {
                gdprMetaData.set("gdpr.consent", false);
            }

            gdprMetaData.commit();
        }

        // Returns true once initialization has started. Completion and failure are only logged, so
        // true does not mean the SDK is ready.
        UnityAds.initialize(activity, gameId, new IUnityAdsInitializationListener() {
            @Override
            public void onInitializationComplete() {
                log("onInitializationComplete" + gameId + "");
            }

            @Override
            public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String message) {
                log("onInitializationFailed" + unityAdsInitializationError + " - " + message);
            }
        });
        log("initialize placementId :" + placementId);
        log("initialize gameId :" + gameId);
        return true;
    }
}
