/*
 * Holds one bid result whose floor threshold and priority come from the builder it is created
 * with. setPrice stores the price and records whether it reaches that threshold, and
 * isHigherFloorPirce reports the result.
 */
package chartboost;

import com.weltaria.common.utils.TypeUtil;

import bid.AdRequest2;

class ChartboostBid implements AdRequest2 {
    private double price;
    /**
     * Nothing in this class assigns payload, placementId or currency, so their getters return the
     * empty string.
     */
    private String payload = "";
    private String placementId = "";
    private String currency = "";
    private double floorThreshold;
    private int priority;
    private boolean higherFloorPrice;

    protected ChartboostBid(ChartboostBidder.Builder builder) {
        // The floor string is converted and scaled, so a floor of "0.5" gives a threshold of
        // 50000.0; setPrice(60000) then sets the flag true.
        floorThreshold = TypeUtil.ObjectToDouble(builder.getFloorPrice()) * 100000.0;
        priority = builder.getPriority();
    }

    public void setPrice(double price) {
        this.price = price;
        // The comparison is inclusive, so a price exactly equal to the threshold counts as
        // reaching the floor.
        if (price >= floorThreshold) {
            higherFloorPrice = true;
        } else {
            higherFloorPrice = false;
        }
    }

    @Override
    public String getBidderName() {
        return ChartboostBidder.bidderName;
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

    @Override
    public boolean isHigherFloorPirce() {
        return higherFloorPrice;
    }
}
