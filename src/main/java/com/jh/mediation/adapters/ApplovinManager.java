/*
 * Holds process-wide AppLovin state: a one-time SDK start that queues callers until it finishes,
 * and one shared interstitial dialog whose events are routed by zone. initSDK calls
 * AppLovinSdk.initializeSdk only when no start is in progress. Every InitListener passed in the
 * meantime goes into listenerList and is called once the SDK is ready, after the consent flag has
 * been applied from GDPRHelper. Callers register a ShowListener per zone id with addShowListener
 * and get the dialog from getDialog, whose listeners look the zone up in mShowIntersMap.
 */
package com.jh.mediation.adapters;

import android.app.Application;
import android.content.Context;

import config.AdPlatConfig;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.ads.consent.GDPRHelper;
import com.jh.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplovinManager extends DAUAdsAppManager {

    private static final String TAG = "ApplovinApp";

    private static ApplovinManager instance;

    /**
     * Lazily created singleton; the second null check inside the lock keeps two threads that both
     * saw null from each creating an instance.
     */
    public static ApplovinManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinManager.class) {
                if (instance == null) {
                    instance = new ApplovinManager();
                }
            }
        }
        return instance;
    }


    private static void log(String msg){
        LogUtil.LogDByDebug(TAG + " " + msg);
    }


    /**
     * True from the start of initializeSdk until its success callback; it is cleared only there.
     */
    private boolean isRequesting = false;

    /**
     * Static, and nothing here sets it back to false once initialization succeeds.
     */
    private static boolean init = false;

    public boolean isInit(){
        return init;
    }

    public void initSDK(Context context){
        initSDK(context,null);
    }

    /**
     * A call made while a start is in progress only queues its listener. A call made after success
     * starts initializeSdk again, which is why the banner adapter checks isInit first.
     */
    public void initSDK(final Context context,InitListener listener){
        log("开始初始化");
        if(!isRequesting){
            isRequesting = true;
            if(listener != null){
                listenerList.add(listener);
            }
            AppLovinSdk.initializeSdk(context, new AppLovinSdk.SdkInitializationListener() {
                @Override
                public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
                    // Consent is written only when GDPRHelper places the user in the EEA or an
                    // unknown location, and it mirrors the personal-ads choice; elsewhere the
                    // SDK's setting is left as it is.
                    if(context != null){
                        boolean isLocationEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(context);
                        boolean isAllowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                        LogUtil.LogDByDebug( "Applovin Adapter 初始化成功" + " GDPR是否位于欧盟："+isLocationEeaOrUnknown + " GDPR是否同意个性化广告：" +isAllowShowPersonalAds);
                        if(isLocationEeaOrUnknown){
                            if(isAllowShowPersonalAds){
                                AppLovinPrivacySettings.setHasUserConsent(true, context);
                            }else{
                                AppLovinPrivacySettings.setHasUserConsent(false, context);
                            }
                        }
                    }

                    // init is set before the listeners run, so a listener that checks isInit
                    // already sees true.
                    init = true;
                    log("初始化成功");
                    isRequesting = false;
                    for (InitListener listener : listenerList){
                        if(listener != null){
                            listener.onInitSucceed();
                        }
                    }
                    // Clearing the list makes each queued listener fire exactly once.
                    listenerList.clear();
                }
            });
        }else {
            if(listener != null){
                listenerList.add(listener);
            }
        }
    }

    private List<InitListener> listenerList = new ArrayList<>();

    interface InitListener {
        public void onInitSucceed();
    }

    private AppLovinInterstitialAdDialog interstitialAdDialog;
    private Context mDialogContext;

    /**
     * One dialog is shared by all zones, created on the first call and again when the context
     * (Activity) differs from the one it was made for. Its listeners route each event by the ad's
     * zone id to the listener in mShowIntersMap. Events for a zone with no listener are only logged.
     */
    public AppLovinInterstitialAdDialog getDialog(Context context){
        // Contexts are compared by reference. Passing a different Activity builds a new dialog
        // with its own listeners, and later calls return that one.
        if(interstitialAdDialog == null || mDialogContext != context){
            mDialogContext = context;
            interstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            interstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    String zoneId = appLovinAd.getZoneId();
                    log("adClicked s : " + zoneId);
                    // A zone with no entry, or one mapped to null, is only logged.
                    if(mShowIntersMap.containsKey(zoneId) && mShowIntersMap.get(zoneId) != null ){
                        mShowIntersMap.get(zoneId).adClicked(appLovinAd);
                    }
                }
            });
            interstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    String zoneId = appLovinAd.getZoneId();
                    log("adDisplayed s : " + zoneId);
                    if(mShowIntersMap.containsKey(zoneId) && mShowIntersMap.get(zoneId) != null ){
                        mShowIntersMap.get(zoneId).adDisplayed(appLovinAd);
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    String zoneId = appLovinAd.getZoneId();
                    log("adHidden s : " + zoneId);
                    if(mShowIntersMap.containsKey(zoneId) && mShowIntersMap.get(zoneId) != null ){
                        mShowIntersMap.get(zoneId).adHidden(appLovinAd);
                    }
                }
            });
        }

        return interstitialAdDialog;
    }


    /**
     * One listener per zone id; addShowListener with an existing zone id replaces the earlier
     * listener.
     */
    private Map<String, ShowListener> mShowIntersMap = new HashMap<>();

    public void addShowListener(String zoneId,ShowListener listener){
        mShowIntersMap.put(zoneId,listener);
    }

    interface ShowListener {
        public void adClicked(AppLovinAd appLovinAd);
        public void adDisplayed(AppLovinAd appLovinAd);
        public void adHidden(AppLovinAd appLovinAd);
    }

    /**
     * 回调广告app信息
     */
    @Override
    public void initAppPlatID(Application application, AdPlatConfig adPlatConfig) {
        int platId = adPlatConfig.platId;
        // Only ADPLAT_ID starts the SDK here; ADPLAT_ID2 and ADPLAT_ID3 rely on the banner adapter
        // initializing it on its first request.
        if (platId == ApplovinBannerAdapter.ADPLAT_ID) {
            ApplovinManager.getInstance().initSDK(application);
        }
    }
}
