/*
 * Initializes the MBridge ad SDK behind a lazily created singleton and tells waiting callers when
 * it succeeds. The first initSDK call marks a request in flight, applies GDPR consent and starts
 * the SDK. Calls made while that request is in flight only queue their listener and return. On
 * success every queued listener is called and the queue is cleared. On failure nobody is called
 * and the queue is kept, so those listeners are called only if a later initSDK call succeeds.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.google.ads.consent.GDPRHelper;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import consent.GdprConsentHelper;

/**
 * Mintegral 初始化管理类
 */
public class MintegralManager {

    private static final String TAG = "MintegralManager";

    /**
     * Static, so isInit reports the result of the last finished init for the whole process.
     */
    private static boolean init = false;
    /**
     * 是否在请求初始化
     */
    private volatile boolean isRequesting = false;

    /**
     * Listeners waiting for the current or a later successful init.
     */
    private List<InitListener> listenerList = new ArrayList<>();

    private MintegralManager(){

    }

    private static MintegralManager instance;
    public static MintegralManager getInstance(){
        if (instance == null){
            synchronized (MintegralManager.class){
                if (instance == null){
                    instance = new MintegralManager();
                }
            }
        }
        return instance;
    }

    private static void log(String msg){
        LogUtil.LogDByDebug(TAG+msg);
    }

    public void initSDK(Context ctx, String appId, String appKey){
        initSDK(ctx, appId, appKey, null);
    }

    public boolean isInit() {
        return init;
    }

    /**
     * Only an in-flight request is checked, not the init flag, so a call after a finished init
     * starts a new SDK init.
     */
    public void initSDK(final Context ctx, String appId, String appKey, InitListener initListener){
        log("开始初始化 MTG版本：MAL_16.3.51");
        if (!isRequesting){
            isRequesting = true;
            if (initListener != null){
                listenerList.add(initListener);
            }
        }else {
            if (initListener != null){
                listenerList.add(initListener);
            }
            return;
        }
        if (ctx != null){
            // Consent is passed on only when the user is in the EEA or the location is unknown;
            // elsewhere no consent call is made.
            boolean requestLocationInEeaOrUnknown = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(ctx);
            boolean isAllowShowPersonalAds = GDPRHelper.getInstance().isAllowShowPersonalAds(ctx);
            LogUtil.LogDByDebug("Mintegral Adapter 初始化 GDPR是否位于欧盟："+requestLocationInEeaOrUnknown +" GDPR是否同意个性化广告："+ isAllowShowPersonalAds);
            if (requestLocationInEeaOrUnknown){
                if (isAllowShowPersonalAds){
                    GdprConsentHelper.setConsent(true, ctx);
                }else {
                    GdprConsentHelper.setConsent(false, ctx);
                }
            }
        }

        LogUtil.LogDByDebug(TAG+" initSDK"+" appid : " + appId);
        LogUtil.LogDByDebug(TAG+" initSDK"+" appkey : " + appKey);
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        Map<String, String> sdkMap = sdk.getMBConfigurationMap(appId, appKey);
        sdk.init(sdkMap, ctx, new SDKInitStatusListener() {
            @Override
            public void onInitFail(String s) {
                LogUtil.LogDByDebug(TAG + " onInitFail" + " error: " + s);
                // Failure leaves the listeners queued without calling them.
                init = false;
                isRequesting = false;
            }

            @Override
            public void onInitSuccess() {
                LogUtil.LogDByDebug(TAG + " onInitSuccess");
                init = true;
                log("初始化成功");
                isRequesting = false;
                // Calls the listeners queued by every caller during the request, then clears the
                // list so none is called twice.
                for (InitListener listener : listenerList) {
                    if (listener != null){
                        listener.onInitSucceed();
                    }
                }
                listenerList.clear();
            }
        });
    }
    interface InitListener{
        void onInitSucceed();
    }
}
