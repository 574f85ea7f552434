/*
 * Starts two ad SDKs once each and shares the result with callers. The Chartboost path in initSDK
 * sets isRequesting, queues the caller's listener and hands a task to AdSdkUtils' async runner,
 * which writes GDPR consent and starts Chartboost. Callers arriving while that start is running
 * are queued. Callers arriving after success are answered at once. The Helium path in
 * initHeliumSDK gives no callback: it hands a HeliumStartTask to the same runner, and
 * HeliumInitListener later writes isHeliumInit and isHeliumRequesting back here. On success that
 * listener calls configSdk to apply Helium's GDPR flags.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.LoggingLevel;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;
import com.chartboost.sdk.privacy.model.GDPR;
import com.jh.utils.AdSdkUtils;
import com.jh.utils.LogUtil;
import com.weltaria.common.UserAppHelper;

import java.util.ArrayList;
import java.util.List;

public class ChartboostInitManager {
    private static final String TAG = "ChartBoostInitManager ";
    /**
     * Volatile so the double-checked lock in getInstance never hands out a partly built instance
     * to another thread.
     */
    private static volatile ChartboostInitManager instance;
    /**
     * Set true only when Chartboost reports a start with no error; once true, initSDK answers
     * every later listener immediately.
     */
    private boolean init = false;
    /**
     * True while a Chartboost start is running, so a second call joins the queue instead of
     * starting again; both outcomes of the start callback reset it.
     */
    private boolean isRequesting = false;
    /**
     * Package-visible so HeliumInitListener can set these two Helium flags directly from the SDK
     * callback.
     */
    boolean isHeliumInit;
    boolean isHeliumRequesting;

    /**
     * Listeners waiting on the running Chartboost start; both outcomes empty it after notifying.
     */
    private List<ChartboostInitListener> listenerList = new ArrayList<>();

    public static ChartboostInitManager getInstance() {
        if (instance == null) {
            synchronized (ChartboostInitManager.class) {
                if (instance == null) {
                    instance = new ChartboostInitManager();
                }
            }
        }

        return instance;
    }

    final void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    /**
     * Calls made while a Helium start is running are dropped without notice. After a failure,
     * HeliumInitListener clears both flags, so the next call starts over.
     */
    public void initHeliumSDK(final Context ctx, String appId, String appSignature) {
        log(" 开始初始化 ");

        if (isHeliumInit) {
            log(" HeliumSDK 已经初始化完成 ");
            return;
        }

        if (!isHeliumRequesting) {
            log("initHeliumSDK: 1 ctx: " + ctx);
            isHeliumRequesting = true;
            AdSdkUtils.getInstance().startAsyncTask(new HeliumStartTask(this, ctx, appId, appSignature));
        }
    }

    /**
     * Three cases. If already started, the listener succeeds at once. If a start is running, the
     * listener is queued. Otherwise a new start begins. For example, A calls and a start begins,
     * then B calls before the callback: on success A and B are notified in that order and the list
     * is cleared. A null listener is accepted and simply not stored.
     */
    public void initSDK(final Context ctx, String appId, String appSignature, ChartboostInitListener listener) {
        log("开始初始化");

        if (init) {
            if (listener != null) {
                listener.onInitSucceed();
            }

            return;
        }

        if (isRequesting) {
            if (listener != null) {
                listenerList.add(listener);
            }

            return;
        }

        // The flag is set before the task is submitted, so a call arriving before the task even
        // runs is queued rather than starting a second Chartboost start.
        isRequesting = true;
        if (listener != null) {
            listenerList.add(listener);
        }
        AdSdkUtils.getInstance().startAsyncTask(new Runnable() {
            @Override
            public void run() {
                log("initialize");

                // 配置欧盟GDPR
                boolean isLocationEea = AdSdkUtils.getInstance().isLocationEea(ctx);
                boolean isAllowPersonalAds = AdSdkUtils.getInstance().isAllowPersonalAds(ctx);
                log("ChartBoost Adapter 初始化成功 GDPR是否位于欧盟：" + isLocationEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);

                // Consent is written only for users located in the EEA: behavioral when personal
                // ads are allowed, non-behavioral otherwise. Outside the EEA no consent call is
                // made.
                if (isLocationEea) {
                    if (isAllowPersonalAds) {
                        GDPR consent = new GDPR(GDPR.GDPR_CONSENT.BEHAVIORAL);
                        Chartboost.addDataUseConsent(ctx, consent);
                    } else {
                        GDPR consent = new GDPR(GDPR.GDPR_CONSENT.NON_BEHAVIORAL);
                        Chartboost.addDataUseConsent(ctx, consent);
                    }
                }

                // The callback may arrive later; flags are reset on both outcomes so that a failed
                // start can be retried by the next initSDK call.
                Chartboost.startWithAppId(ctx, appId, appSignature, new StartCallback() {
                    @Override
                    public void onStartCompleted(@Nullable StartError error) {
                        if (error == null) {
                            log("初始化成功");
                            init = true;
                            isRequesting = false;
                            for (ChartboostInitListener listener : listenerList) {
                                if (listener != null) {
                                    listener.onInitSucceed();
                                }
                            }

                            listenerList.clear();
                        } else {
                            log("初始化失败");
                            init = false;
                            isRequesting = false;
                            // Emptied before the listeners run, so one that retries initSDK stays
                            // queued for the new attempt.
                            List<ChartboostInitListener> listeners = new ArrayList<>(listenerList);
                            listenerList.clear();
                            for (ChartboostInitListener listener : listeners) {
                                if (listener != null) {
                                    listener.onInitFail(error);
                                }
                            }
                        }
                    }
                });

                // Debug builds get full SDK logging, applied after the start call has already been
                // issued.
                if (UserAppHelper.isDebugVersion()) {
                    Chartboost.setLoggingLevel(LoggingLevel.ALL);
                }
            }
        });
    }

    /**
     * Maps the two consent answers onto Helium's flags. EEA with consent gives subject=true and
     * consent=true. EEA without consent gives true and false. Outside the EEA gives false and
     * true. HeliumInitListener calls this only after Helium started successfully.
     */
    final void configSdk(Context ctx){
        // 配置欧盟GDPR
        boolean isLocationEea = AdSdkUtils.getInstance().isLocationEea(ctx);
        boolean isAllowPersonalAds = AdSdkUtils.getInstance().isAllowPersonalAds(ctx);
        log("Helium SDK 初始化成功 GDPR是否位于欧盟：" + isLocationEea + " GDPR是否同意个性化广告：" + isAllowPersonalAds);

        if (isLocationEea){
            HeliumSdk.setSubjectToGDPR(true);
            if (isAllowPersonalAds) {
                HeliumSdk.setUserHasGivenConsent(true);
            } else {
                HeliumSdk.setUserHasGivenConsent(false);
            }
        } else {
            HeliumSdk.setSubjectToGDPR(false);
            HeliumSdk.setUserHasGivenConsent(true);
        }
    }

    /**
     * Reflects only the Chartboost start; Helium's state is tracked separately in isHeliumInit.
     */
    public boolean isInit() {
        return init;
    }

    /**
     * Callers of initSDK implement this. On failure they receive the StartError passed to
     * Chartboost's start callback.
     */
    public interface ChartboostInitListener {
        void onInitSucceed();

        void onInitFail(@Nullable StartError startError);
    }
}
