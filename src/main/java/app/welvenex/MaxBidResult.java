/*
 * Holds one bid's price and whether it reaches the floor taken from a WelveNexConfig; currency,
 * placement id and payload have no setters and stay empty.
 */
package app.welvenex;

import com.weltaria.common.utils.TypeUtil;

import bid.AdRequest2;

/**
 * Bid result produced by {@link WelveNex}.
 */
public class MaxBidResult implements AdRequest2 {

    private String currency = "";
    private String correlationId = "";
    private String placementId = "";
    private double price;
    private double floorPrice;
    private boolean higherFloorPrice = false;
    private String payload = "";
    private String adSourceId = "";


    protected MaxBidResult(WelveNex.WelveNexConfig config) {
        // The floor is scaled by 1E5: a floor converting to 0.5 becomes 50000.
        floorPrice = TypeUtil.ObjectToDouble(config.getFloorValue()) * 1E5D;
    }

    public void setPrice(double price) {
        this.price = price;
        // The comparison is inclusive, so a price equal to the floor counts as meeting it; the
        // flag is recomputed on each setPrice call.
        higherFloorPrice = price >= floorPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloorPrice;
    }

    @Override
    public String getBidderName() {
        return WelveNex.bidderName;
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

    @Override
    public double getPrice() {
        return price;
    }

}
