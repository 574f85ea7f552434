package com.jh.mediation.adapters;

import android.app.Application;

import com.google.ads.consent.GDPRHelper;
import com.weltaria.common.UserAppHelper;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.error.VungleException;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the Vungle SDK once per process. Listeners that arrive while init is in flight are
 * queued, and all of them are called together when it ends.
 */
public class VungleSdkManager extends DAUAdsAppManager {
    private static final String TAG = "VungleApp ";
    private static VungleSdkManager instance;
    private boolean isRequesting = false;
    private List<DAUAdsAppManager.InitListener> listenerList = new ArrayList<>();

    /**
     * The second null check inside the lock keeps two threads that race past the first check from
     * each creating an instance.
     */
    public static VungleSdkManager getInstance() {
        if (instance == null) {
            synchronized (VungleSdkManager.class) {
                if (instance == null) {
                    instance = new VungleSdkManager();
                }
            }
        }
        return instance;
    }
    private static void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public void initAppPlatID(Application application, AdPlatConfig adPlatConfig) {
        int platId = adPlatConfig.platId;
        // Init at app start passes no listener, so it only starts the SDK early, and a later
        // adapter request finds it ready or in flight.
        if (platId == VungleInterstitialAdapter.ADPLAT_ID) {
            String[] adIdVals = adPlatConfig.adIdVals.split(",");
            // The first comma field is the app id, the same layout "appId,placementId" that the
            // adapter parses.
            String appId = adIdVals[0];
            VungleSdkManager.getInstance().initSDK(appId, null);
        }
    }

    /**
     * A failed init lets the next initSDK start again. InitListener has only onInitSucceed, so the
     * queued callers are told through it: their load then reports the failure itself.
     */
    private void initFailed() {
        isRequesting = false;
        for (DAUAdsAppManager.InitListener initListener : listenerList) {
            initListener.onInitSucceed();
        }
        listenerList.clear();
    }

    /**
     * This has three paths. If the SDK is already initialised, the listener is called at once on
     * the calling thread. If init is in flight, the listener is queued. Otherwise init is started.
     * A null listener is accepted and never queued.
     */
    public void initSDK(String appId, DAUAdsAppManager.InitListener initListener) {
        if (!Vungle.isInitialized()) {
            log("initSDK isRequesting ： " + isRequesting);
            if (!isRequesting) {
                isRequesting = true;
                if (initListener != null) {
                    listenerList.add(initListener);
                }
                try {
                    Vungle.init(appId, UserAppHelper.curApp().getApplicationContext(), new InitCallback() {
                        public void onSuccess() {
                            // Initialization has succeeded and SDK is ready to load an ad or play one if there
                            // is one pre-cached already
                            //GDPR配置检测
                            if(UserAppHelper.curApp() != null && UserAppHelper.curApp().getApplicationContext() != null){
                                boolean isLocation = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(UserAppHelper.curApp().getApplicationContext());
                                boolean isAllowPersonal = GDPRHelper.getInstance().isAllowShowPersonalAds(UserAppHelper.curApp().getApplicationContext());
                                LogUtil.LogDByDebug("Vungle Adapter 初始化 GDPR是否位于欧盟："+ isLocation+" GDPR是否同意个性化广告："+isAllowPersonal);
                                LogUtil.LogDByDebug("Vungle Adapter 初始化结果："+Vungle.isInitialized());
                                // Consent is passed only when the user is in the EEA or the
                                // location is unknown; in every other case no consent call is
                                // made.
                                if(isLocation){
                                    if(isAllowPersonal){
                                        com.vungle.mediation.VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_IN,"");
                                    }else{
                                        com.vungle.mediation.VungleConsent.updateConsentStatus(Vungle.Consent.OPTED_OUT,"");
                                    }
                                }
                            }
                            log(" SDK 初始化成功");
                            isRequesting = false;
                            for (DAUAdsAppManager.InitListener initListener : listenerList) {
                                if (initListener != null) {
                                    initListener.onInitSucceed();
                                }
                            }
                            // The queue is emptied after notifying, so each queued listener is
                            // called at most once.
                            listenerList.clear();
                        }

                        public void onError(VungleException exception) {
                            // Initialization error occurred - exception.getLocalizedMessage() contains error message
                            log("onError :" + exception.getLocalizedMessage());
                            initFailed();
                        }

                        public void onAutoCacheAdAvailable(String placementId) {
                            // Callback notifying that there is an ad cached and ready to play
                            log("onAutoCacheAdAvailable:" + placementId);
                        }
                    });
                } catch (Exception e) {
                    log(e.getLocalizedMessage() );
                    initFailed();
                }

            } else {
                if (initListener != null) {
                    listenerList.add(initListener);
                }
            }
        } else {
            if (initListener != null) {
                initListener.onInitSucceed();
            }
        }
    }
}
