/*
 * Bid from the Amazon source whose price is checked against a floor taken from the builder's
 * price. Payload, placement id and currency keep their empty defaults.
 */
package bidding;

import com.weltaria.common.utils.TypeUtil;

import bids.AdRequest2;

public class AmazonBid implements AdRequest2 {

    private String payload="";
    private String placementId="";
    private String currency="";
    private double price;
    private boolean higherFloorPrice;
    private double floor;

    protected AmazonBid(AmazonBidder.Builder builder) {
        // The floor is the builder's price scaled by 100000, so a price that converts to 0.5 gives
        // a floor of 50000, and bid prices are compared in these units.
        this.floor=TypeUtil.ObjectToDouble(builder.getPrice())*100000;
    }

    public void updatePrice(double bidPrice) {
        this.price=bidPrice;
        // A price equal to the floor counts as above it: a bid of 50000 against a floor of 50000
        // sets the flag to true.
        if(price>=floor){
            this.higherFloorPrice=true;
        }else{
            this.higherFloorPrice=false;
        }
    }

    @Override
    public String getBidderName() {
        return AmazonBidder.bidderName;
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
