/*
 * Lazily created singleton that starts Audience Network SDK initialisation once and passes the
 * result to a single InitCallback2. If the SDK is already initialised, init is set true right
 * away; otherwise it is set from the SDK's init result when onInitialized runs. setInitBack calls
 * back immediately once init is true, or else stores the callback for onInitialized to invoke.
 * Only one callback is stored, so a later setInitBack replaces an earlier one.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.facebook.ads.AudienceNetworkAds;
import com.jh.utils.LogUtil;

public class FacebookAdsManager {
    private boolean init;
    private InitCallback2 mInitSdkListener;
    private static final boolean DEBUG = false;

    private static FacebookAdsManager instance;

    /**
     * Only the context from the first call is used to start initialisation; later calls return the
     * same instance whatever context they pass.
     */
    public static FacebookAdsManager getInstance(Context context) {
        if (instance == null) {
            instance = new FacebookAdsManager(context);
        }

        return instance;
    }

    private FacebookAdsManager(Context context) {
        init = false;
        init(context);
    }

    private void init(Context context) {
        if (!AudienceNetworkAds.isInitialized(context)) {
            log( "开始初始化");
            AudienceNetworkAds
                    .buildInitSettings(context)
                    .withInitListener(new AudienceNetworkAds.InitListener() {
                        @Override
                        public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                            log(initResult.getMessage());
                            // On a failed init the flag stays false and isInit keeps returning
                            // false, so callers that check it will not load ads.
                            init = initResult.isSuccess();
                            if (mInitSdkListener != null) {
                                mInitSdkListener.callBack(init);
                            }
                        }
                    })
                    .initialize();
        } else {
            init = true;
            if (mInitSdkListener != null) {
                mInitSdkListener.callBack(true);
            }
        }
    }

    public boolean isInit() {
        return init;
    }

    public void setInitBack(InitCallback2 back) {
        // When init is still pending, the callback runs later from onInitialized with the real
        // result, which may be false.
        if (init) {
            back.callBack(true);
        } else {
            mInitSdkListener = back;
        }
    }

    public static interface InitCallback2 {
        void callBack(boolean isInit);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug("FacebookAdsManager " + msg);
    }

}
