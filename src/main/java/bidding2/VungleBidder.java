/*
 * Adds a Vungle entry to a shared bid request. A BidderBuilder collects placement, tag, format and
 * bid values through its setters, and build() wraps that builder in a VungleBidder.
 * populateRequest writes the bid id into the builder and then hands the builder to
 * BidRequestPopulator. The builder stays mutable after build, so setters called later change what
 * the next populateRequest or addBidExtras reads. createAdRequest returns null for every ad type,
 * so callers must handle a null request.
 */
package bidding2;

import androidx.annotation.Nullable;

import com.facebook.biddingkit.bidbean.BidRequestBean;

import adformat.AdFormat;
import adformat.AdRequest2;

import ads.init.AdsSdk;

import auction.AuctionContext;
import auction.AuctionLoss;

import bidder.BidRequestContributor;
import bidder.Bidder;

import velbenix.VelbeNix;

public class VungleBidder implements BidRequestContributor {

    protected final BidderBuilder builder;

    protected final BidHelper helper;

    @Override
    public void notifyDisplayWinner(String placementId, @Nullable AuctionContext context, String accId) {
    }

    /**
     * Populate the BidRequestBean with the information of this Vungle bidder.
     */
    @Override
    public void populateRequest(final String bidId, final BidRequestBean br) {
        // The bid id goes into the shared builder before populating, and the builder keeps it
        // after this call returns.
        builder.setBidId(bidId);
        final long currentTime = System.currentTimeMillis();
        BidRequestPopulator.populateBidRequest(builder, br, currentTime);
    }

    @Override
    public void notifyDisplayLoser(String placementId, @Nullable AuctionLoss loss, String accId) {

    }

    @Override
    public AdRequest2 createAdRequest(String adType) {
        return null;
    }

    /**
     * Add the bid price to the Bidder extras, keyed by the ad type.
     */
    public void addBidExtras(final VelbeNix.Builder bid) {
        // The key is the ad type as a decimal string and the value is the price string. For
        // example, ad type 3 with no price set stores "3" → "0".
        bid.getExtras().put(String.valueOf(builder.getAdType()), builder.getBidPrice());
    }

    @Override
    public String getBidderName() {
        return "VUNGLE_BIDDER";
    }

    private VungleBidder(BidderBuilder builder) {
        this.builder = builder;
        // The helper is made from the channel read at construction, so later channel changes do
        // not reach this bidder.
        this.helper = new BidHelper(AdsSdk.getChannel());
    }

    public static class BidderBuilder {

        private String placementId;

        private String bidId;

        /**
         * Defaults to "0" so addBidExtras always has a price, even when setBidPrice was never
         * called.
         */
        private String bidPrice = "0";

        private String payload;

        /**
         * Stays 0 unless setAdType is called, and that 0 then becomes the tag "0" and the extras
         * key "0".
         */
        private int adType;

        /**
         * 权重广告类型
         */
        private int adzWeight;

        private String zkey;

        private String tagId;
        private AdFormat adFormat;


        public BidderBuilder(final String placementId,
                             final String tagId,
                             final AdFormat adFormat) {
            this.placementId = placementId;
            this.tagId = tagId;
            this.adFormat = adFormat;
        }

        /**
         * Each call makes a new VungleBidder, and every one of them shares this same builder
         * instance.
         */
        public Bidder build()
        {
            return new VungleBidder(this);
        }

        public int getAdzWeight() {
            return adzWeight;
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getBidPrice() {
            return bidPrice;
        }

        public String getTagId() {
            return tagId;
        }

        public int getAdType() {
            return adType;
        }

        public String getPayload() {
            return payload;
        }

        public String getZkey() {
            return zkey;
        }

        public  BidderBuilder setAdzWeight(int adzWeight) {
            this.adzWeight = adzWeight;
            return this;
        }

        /**
         * Unlike the other setters this returns nothing, so it can't be chained. populateRequest
         * calls it once per request.
         */
        public void setBidId(String bidId) {
            this.bidId = bidId;
        }

        public BidderBuilder setBidPrice(String bidPrice) {
            this.bidPrice = bidPrice;
            return this;
        }

        public BidderBuilder setAdType(int adType) {
            this.adType = adType;
            return this;
        }

        public BidderBuilder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public BidderBuilder setZkey(String zkey) {
            this.zkey = zkey;
            return this;
        }
    }



}
