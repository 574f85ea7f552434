/*
 * Each ReqRotaConfig queues one Volley GET whose URL is the configured server plus the stored
 * appId. The response body is handed to DAUConfigFileManger.modifyNetConfig, and the listener is
 * told only when that returns true. Errors are only logged. Requests are tagged with this manager,
 * so onDestroy can cancel any still pending.
 */
package com.jh.configmanager;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.jh.utils.LogUtil;
import com.weltaria.ad.AdsContantReader;

/**
 * Fetches the zone config from the config server, stores it through DAUConfigFileManger and
 * tells the listener. The server address is the "ConfigServerUrl" setting.
 */
public class ConfigManager {
    static final String CONFIG_URL_KEY = "ConfigServerUrl";
    static final String DEFAULT_CONFIG_URL = "http://127.0.0.1:18765/adzConfig";

    public interface ConfigChangeListener {
        void onConfigChange();
    }

    private final Context mContext;
    private final RequestQueue mQueue;
    private ConfigChangeListener mListener;

    public ConfigManager(Context context, RequestQueue queue) {
        mContext = context;
        mQueue = queue;
    }

    public void ReqRotaConfig() {
        // A "?appId=" query is appended, so the setting must not already carry a query string.
        String url = AdsContantReader.getAdsContantValueString(CONFIG_URL_KEY, DEFAULT_CONFIG_URL)
                + "?appId=" + DAUConfigFileManger.getAdzConfigAppId(mContext);
        LogUtil.LogDForConfig("ReqRotaConfig url : " + url);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A false result leaves the listener untold.
                if (!DAUConfigFileManger.getInstance().modifyNetConfig(mContext, response)) {
                    return;
                }
                // The listener can be null if it was never set or after onDestroy.
                if (mListener != null) {
                    mListener.onConfigChange();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.LogDForConfig("ReqRotaConfig error : " + error);
            }
        });
        // The tag lets cancelAll in onDestroy drop exactly this manager's requests.
        request.setTag(this);
        mQueue.add(request);
    }

    public void setConfigChangeListener(ConfigChangeListener listener) {
        mListener = listener;
    }

    public void onDestroy() {
        // Clearing the listener first means a response already being delivered notifies no one.
        mListener = null;
        mQueue.cancelAll(this);
    }
}
