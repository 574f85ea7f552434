/*
 * Parses a JSON settings string, and when it holds an integer auction.timeout_ms, stores that
 * value as the SDK-wide timeout in AdsSdk. getTimeoutMs reads the shared value back, so it
 * reflects the last config that set it.
 */
package auction;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import ads.init.AdsSdk;
import logging.Logger2;

class AuctionConfig {

    public AuctionConfig(String configJsonSettings) {

        // A null or empty string leaves the shared timeout as it was.
        if (TextUtils.isEmpty(configJsonSettings)) {
            Logger2.info("AuctionConfig", "Empty configuration");
            return;
        }

        try {
            JSONObject config = new JSONObject(configJsonSettings);
            JSONObject auctionConfig = config.optJSONObject("auction");
            if (auctionConfig != null) {
                if (auctionConfig.has("timeout_ms")) {
                    AdsSdk.setTimeout(auctionConfig.getInt("timeout_ms"));
                }
            }

        } catch (JSONException e) {
            Logger2.error("AuctionConfig", "Failed to parse configuration.", e);
        }
    }

    public int getTimeoutMs() {
        return AdsSdk.getTimeout();
    }
}
