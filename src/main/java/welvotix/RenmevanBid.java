/*
 * Holds one Renmevan bid result. The price is set after construction, and the floor is derived
 * from the builder; the two are compared each time the price is set.
 */
package welvotix;

import com.weltaria.common.utils.TypeUtil;

import bid.AdRequest2;

/**
 * Bid built from a RenmevanBidder.Builder. Price is the only value set after construction, and
 * setting it also sets the floor check.
 */
public class RenmevanBid implements AdRequest2 {
    private double price;
    private boolean higherFloor;
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private String bidSource = "";
    private String bidExtra = "";
    private double floorPrice;

    protected RenmevanBid(RenmevanBidder.Builder builder) {
        // The floor is the builder's price converted by TypeUtil.ObjectToDouble and scaled by
        // 100000, so a converted value of 0.5 gives a floor of 50000.0.
        floorPrice = TypeUtil.ObjectToDouble(builder.getPrice()) * 100000.0;
    }

    public void setPrice(double price) {
        this.price = price;
        // Equality passes: with a floor of 50000.0, a price of 50000.0 sets higherFloor to true.
        this.higherFloor = price >= floorPrice;
    }

    @Override
    public String getBidderName() {
        return RenmevanBidder.bidderName;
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
        return this.placementId;
    }

    @Override
    public double getPrice() {
        return price;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloor;
    }
}
