/*
 * Resolves the bid endpoint from a JSON service configuration. A built-in URL is used unless the
 * string parses and its nested section contains bid_url.
 */
package chartboost;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger2;

class ChartboostConfig {
    private String bidUrl;

    public ChartboostConfig(String serviceConfig) {
        // The default is assigned first, so an empty config, a missing section or key, or
        // malformed JSON all leave it in place.
        bidUrl = "https://da.chartboost.com/auction/facebookbiddingkit";
        if (TextUtils.isEmpty(serviceConfig)) {
            Logger2.log("ChartboostConfig","Empty configuration");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(serviceConfig);
            JSONObject bidConfig = jsonObject.optJSONObject("chartboost");
            if (bidConfig == null || !bidConfig.has("bid_url")) {
                return;
            }
            bidUrl = bidConfig.getString("bid_url");
        } catch (JSONException e) {
            Logger2.logError("ChartboostConfig","Failed to parse configuration.", e);
        }


    }
}
