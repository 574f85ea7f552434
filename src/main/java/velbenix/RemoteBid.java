/*
 * Represents one entry of the server's bidList, filled from JSON in the constructor and read
 * through AdRequest2. The constructor takes the first bid of the first seatBid and looks up its
 * adzTag as a numeric id in BidderRegistry. Price and notice URLs are read only for a registered
 * bidder, so an unregistered one keeps price 0. The scaled price is then compared with a floor
 * looked up in the builder's extras by that adzTag. Any exception is logged, and every field not
 * yet assigned keeps its default.
 */
package velbenix;

import android.annotation.SuppressLint;

import com.jh.utils.LogUtil;
import com.weltaria.common.utils.TypeUtil;

import bid.AdRequest2;
import bid.BidderRegistry;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteBid implements AdRequest2 {
    /**
     * The bid price times 100; getPrice returns this scaled value, not the raw price.
     */
    private double priceCents = 0.0;

    private double price = 0.0;
    private String payload = "";
    private String placementId = "";
    private String bidderName = "";
    private String currency = "";
    /**
     * The floor from the builder's extras times 100000, e.g. "0.05" becomes 5000.0, the value
     * compared with priceCents.
     */
    private double floorPriceCents = 0.0;
    private String winUrl = "";
    private String lossUrl = "";
    private String billingUrl = "";
    private int platformId = 0;

    private boolean higherFloorPrice = false;

    @SuppressLint({"CatchGeneralException", "BadCatchBlock"})
    protected RemoteBid(VelbeNix.Builder builder, JSONObject bidJson) {
        try {
            platformId = bidJson.getInt("platId");
            JSONArray seatBidArray = bidJson.getJSONArray("seatBid");
            JSONObject seatBidObject = seatBidArray.getJSONObject(0);
            JSONArray bidArray = seatBidObject.getJSONArray("bid");
            JSONObject bid = bidArray.getJSONObject(0);
            placementId = bid.getString("adzTag");
            // The adzTag serves both as the placement id and, converted to an int, as the key for
            // the bidder registry.
            int bidderId = TypeUtil.ObjectToInt(placementId);
            String registeredName = BidderRegistry.getNameById(bidderId);
            log(" bidder_name:" + registeredName);
            if (registeredName != null) {
                bidderName = registeredName;
                price = bid.optDouble("price", 0.0);
                priceCents = price * 100;
                winUrl = bid.optString("nurl");
                lossUrl = bid.optString("lurl");
                billingUrl = bid.optString("burl");
            } else{
                // For an unregistered id the name is the id as text, and price and the win, loss
                // and billing URLs keep their defaults.
                bidderName = TypeUtil.ObjectToString(bidderId);
            }
            payload = bid.getString("adm");
            String floorPrice = builder.getExtras().get(placementId);//底价
            // Worked example: price 60 gives priceCents 6000, and a floor of "0.05" gives 5000, so
            // the check below sets higherFloorPrice to true.
            floorPriceCents = TypeUtil.ObjectToDouble(floorPrice) * 100000;
            higherFloorPrice = false;
            // An unregistered bidder has priceCents 0, so it passes only when the floor is 0 or
            // below.
            if (priceCents >= floorPriceCents) {
                higherFloorPrice = true;
            }
            log(" floorPrice: " + floorPriceCents + " mPriceCents:" + priceCents + " isHigherFloorPirce:" + higherFloorPrice);
        } catch (Exception e) {
            log(" Failed to parse bid response body " + e.getMessage());
        }
        log(" price: " + priceCents);
    }

    private static void log(String msg) {
        LogUtil.LogDByDebug("RemoteBid-" + msg);
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloorPrice;
    }

    /**
     * Returns the floor already scaled by 100000, which RemoteNotifier jitters and reports for
     * bids below their floor.
     */
    public double getFloorPrice() {
        return floorPriceCents;
    }

    public String getLossUrl() {
        return lossUrl;
    }

    public String getWinUrl() {
        return winUrl;
    }

    @Override
    public String getBidderName() {

        return bidderName;
    }

    @Override
    public String getCurrency() {

        return currency;
    }

    @Override
    public String getPayload() {
        return payload;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * RemoteNotifier compares this scaled value exactly against the auction winner's price to pick
     * which bid gets the win URL.
     */
    @Override
    public double getPrice() {
        return priceCents;
    }
}
