/* Stand-in for the Mintegral SDK class MBridgeSDK: only the members this project calls; plain local behaviour. */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_APP_KEY = "appKey";

    private final Map<String, Integer> privateInfo = new HashMap<>();

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_APP_ID, appId);
        map.put(KEY_APP_KEY, appKey);
        return map;
    }

    /** Answers on the main looper: a missing app id fails, any other starts the SDK. */
    public void init(final Map<String, String> config, Context context, final SDKInitStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                String appId = config == null ? null : config.get(KEY_APP_ID);
                if (TextUtils.isEmpty(appId)) {
                    listener.onInitFail("appId is empty");
                } else {
                    listener.onInitSuccess();
                }
            }
        });
    }

    public void setUserPrivateInfoType(Context context, String key, int value) {
        privateInfo.put(key, value);
    }
}
