/* Stand-in for the Google Mobile Ads SDK class MobileAds: only the members this project calls; init reports success on the main looper. */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // The adapter map here always holds one fixed entry, ready with zero latency; the
                // real SDK reports a status for each mediation adapter it starts.
                final Map<String, AdapterStatus> statusMap = new HashMap<String, AdapterStatus>();
                statusMap.put("com.google.android.gms.ads.MobileAds", new AdapterStatus() {
                    @Override
                    public String getDescription() {
                        return "Ready";
                    }

                    @Override
                    public int getLatency() {
                        return 0;
                    }
                });
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public Map<String, AdapterStatus> getAdapterStatusMap() {
                        return statusMap;
                    }
                });
            }
        });
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        if (configuration != null) {
            requestConfiguration = configuration;
        }
    }
}
