/*
 * Starts the Pangle SDK (PAGSdk) with the app id in FIRSTID and reports the outcome to the
 * AppInitManager base on the main thread. initPlatforSDK gets its PAGConfig from buildConfig,
 * which sets GDPR consent from AdSdkUtils and then passes the builder through updatePrivacyStates
 * before building. The SDK's success and failure callbacks are both posted to the main looper
 * before they reach OnInitSuccess or OnInitFaile.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.api.init.PAGConfig;
import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.jh.utils.AdSdkUtils;
import com.jh.utils.LogUtil;

public class PangleInitManager extends AppInitManager {

    static PangleInitManager instance;

    public static PangleInitManager getInstance() {
        if (instance == null) {
            synchronized (PangleInitManager.class) {
                if (instance == null) {
                    instance = new PangleInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to create it; TAG is the prefix the base class uses
     * in its logging.
     */
    private PangleInitManager() {
        TAG = "TTInitManager ";
    }

    @Override
    public void initPlatforSDK(final Context ctx) {

        PAGSdk.init(ctx, buildConfig(ctx, FIRSTID), new PAGSdk.PAGInitCallback() {
            @Override
            public void success() {
                // Posting to the main looper means the base callbacks run on the main thread,
                // whatever thread the SDK reports from.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        OnInitSuccess("");
                    }
                });
            }

            @Override
            public void fail(final int code, final String msg) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Code and message are joined without a separator, so code 10 with message
                        // "timeout" gives "10timeout". initErrorMsg is set before OnInitFaile
                        // runs.
                        initErrorMsg = code + msg;
                        OnInitFaile(code + msg);
                    }
                });

            }
        });
    }
    private PAGConfig buildConfig(Context ctx,String appId) {
        PAGConfig.Builder builder = new PAGConfig.Builder()
                .appId(appId)
                .supportMultiProcess(false);
        boolean isLocationEeaOrUnknown = AdSdkUtils.getInstance()
                .isLocationEea(ctx);
        boolean isAllowShowPersonalAds = AdSdkUtils.getInstance()
                .isAllowPersonalAds(ctx);
        LogUtil.LogDByDebug("Pangle Adapter 初始化" + " GDPR是否位于欧盟："
                + isLocationEeaOrUnknown + " GDPR是否同意个性化广告："
                + isAllowShowPersonalAds);
        // The consent value is set only for EEA or unknown locations: personal ads allowed gives
        // 0, not allowed gives 1; elsewhere it is not set.
        if(isLocationEeaOrUnknown){
            builder.setGDPRConsent(isAllowShowPersonalAds ? 0 : 1);
        }
        builder = updatePrivacyStates(builder);
        return builder.build();
    }
    /**
     * 广告隐私配置
     *
     * @param builder Builder
     */
    public PAGConfig.Builder updatePrivacyStates(PAGConfig.Builder builder) {
        // Returns the builder unchanged. buildConfig calls this last before build, so anything set
        // here ends up in the config.
        return builder;
    }

    /**
     * 是否被儿童法保护
     *
     * @param value true表示被儿童法保护，false表示不被儿童法保护
     * @param builder Builder
     */
    public PAGConfig.Builder setChildDirected(boolean value, PAGConfig.Builder builder) {
        // true maps to 1 and false to 0; the same builder is returned for chaining.
        int result = value ? 1 : 0 ;
        builder.setChildDirected(result);
        return builder;
    }
}
