/*
 * Process-wide singleton that runs the Mintegral SDK init once and fans its result out to every
 * caller. initSDK moves the work onto the main thread. initMainThread answers at once when init is
 * already done, queues the listener while an init is in flight, and otherwise starts one. The SDK
 * callback updates init and isRequesting, then notifies and clears the queued listeners, so after
 * a failure the next call starts a new attempt.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jh.utils.AdSdkUtils;
import com.jh.utils.LogUtil;
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class MintegralInitManager {
    private static final String TAG = "MintegralInitManager ";
    private static MintegralInitManager instance;
    /**
     * initMainThread reads these two flags on the main thread; the SDK result callbacks set them.
     */
    private boolean init = false;
    private boolean isRequesting = false;
    /**
     * Listeners waiting on the in-flight init; the list is cleared after each success or failure.
     */
    private List<InitListener> listenerList = Collections.synchronizedList(new ArrayList<InitListener>());
    private Handler handler = new Handler(Looper.getMainLooper());

    public static MintegralInitManager getInstance() {
        if (instance == null) {
            synchronized (MintegralInitManager.class) {
                if (instance == null) {
                    instance = new MintegralInitManager();
                }
            }
        }
        return instance;
    }

    private void initMainThread(final Context context , MBridgeSDK sdk, final String appId, final String appkey, final InitListener initListener){
        // There are three cases: already initialized, so succeed now; init pending, so wait in the
        // queue; otherwise, start the init. The appId and appkey of later callers are ignored once
        // an init has begun.
        if (init){
            if (null != initListener){
                initListener.onInitSucceed();
            }
        }else if (isRequesting){
            if (null != initListener){
                listenerList.add(initListener);
            }
        }else{
            isRequesting = true;
            if (null != initListener){
                listenerList.add(initListener);
            }
            boolean isLocationEea  = AdSdkUtils.getInstance().isLocationEea(context);
            boolean isAllowPersonalAds  = AdSdkUtils.getInstance().isAllowPersonalAds(context);
            log("开始初始化");
            // When the caller passes no SDK instance, the one from MBridgeSDKFactory is used.
            if (null == sdk){
                sdk = MBridgeSDKFactory.getMBridgeSDK();
            }
            // The consent value is set only for EEA users: 1 when personal ads are allowed, 0
            // otherwise. Outside the EEA nothing is set.
            if (isLocationEea){
                if (isAllowPersonalAds){
                    sdk.setUserPrivateInfoType(context, "authority_all_info", 1);
                }else{
                    sdk.setUserPrivateInfoType(context, "authority_all_info", 0);
                }
            }
            Map<String, String> configurationMap = sdk.getMBConfigurationMap(appId, appkey);
            sdk.init(configurationMap, context, new SDKInitStatusListener() {
                @Override
                public void onInitFail(String s) {
                    log("初始化失败 " + s);
                    // Clearing both flags on failure lets the next initSDK call start a fresh
                    // attempt instead of queueing forever.
                    init = false;
                    isRequesting = false;
                    for (InitListener listener : listenerList){
                        if (null != listener){
                            listener.onInitFail();
                        }
                    }
                    listenerList.clear();
                }

                @Override
                public void onInitSuccess() {
                    log("初始化成功" );
                    init = true;
                    isRequesting = false;
                    for (InitListener listener : listenerList){
                        if (null != listener){
                            listener.onInitSucceed();
                        }
                    }
                    listenerList.clear();
                }
            });
        }
    }




    private void log(final String log) {
        LogUtil.LogDByDebug("MintegralInitManager " + log);

    }


    /**
     * Callable from any thread. Off the main thread the call is posted to the main-looper handler,
     * so the listener is answered later rather than during this call.
     */
    public void initSDK(final Context context , final MBridgeSDK sdk, final String appId, final String appkey, final InitListener initListener) {
        if (Looper.myLooper() == Looper.getMainLooper()){
            initMainThread(context,sdk,appId,appkey,initListener);
        }else{
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initMainThread(context,sdk,appId,appkey,initListener);
                }
            });
        }
    }



    /**
     * True only after an onInitSuccess callback; false while an init is pending or after a
     * failure.
     */
    public boolean isInit(){
        return init;
    }

    public interface InitListener{
        void onInitSucceed();
        void onInitFail();
    }
}
