/*
 * Bid result reported to the auction: it holds the bidder's price and the builder's floor price
 * and records whether the bid reached that floor.
 */
package app.mintegral.bid;

import com.weltaria.common.utils.TypeUtil;

import bidding.AdRequest2;

public class MintegralBid implements AdRequest2 {
    private String placementId;
    private String currency;
    private String payload;
    private double floorPrice;
    private double bidPrice;
    private String label;
    private String note;
    private boolean higherFloorPrice;

    protected MintegralBid(MintegralBidder.MintegralBidBuilder builder) {
        this.payload = "";
        this.placementId = "";
        this.label = "";
        this.currency = "";
        this.note = "";
        // The builder's floor price string is converted by TypeUtil and scaled by 100000, so "0.5"
        // becomes 50000.
        floorPrice = TypeUtil.ObjectToDouble(builder.getFloorPrice()) * 100000;
    }

    public double getFloorPrice() {
        return this.floorPrice;
    }

    public void setBidPrice(double bidPrice) {
        this.bidPrice = bidPrice;
        // The check is inclusive: a bid of 50000 against a floor of 50000 counts as reaching it,
        // while 40000 does not.
        this.higherFloorPrice = bidPrice >= this.floorPrice;
    }

    @Override
    public String getBidderName() {
        return MintegralBidder.BIDDER_NAME;
    }

    @Override
    public String getCurrency() {
        return this.currency;
    }

    @Override
    public String getPayload() {
        return this.payload;
    }

    @Override
    public String getPlacementId() {
        return this.placementId;
    }

    @Override
    public double getPrice() {
        return this.bidPrice;
    }

    @Override
    public boolean isHigherFloorPirce() {
        return this.higherFloorPrice;
    }
}
