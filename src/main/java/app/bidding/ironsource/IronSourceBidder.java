/*
 * Provides a bidder whose auction hooks do nothing: d returns null, while a and c return without
 * acting on their arguments. getBidderName returns the constant name, and a Builder collects
 * configuration and produces the bidder through build().
 */
package app.bidding.ironsource;

import androidx.annotation.Nullable;

import bidder.Bidder;
import bidder.Bidder2;

import ads.init.AdsSdk;

import bid.AdRequest2;
import bid.PlatformUtil;

import auction.AuctionContext;
import auction.AuctionLoss;

public class IronSourceBidder implements Bidder2 {

    public static String BIDDER_NAME = "IRONSOURCE_BIDDER";
    /**
     * The builder that created this bidder; its values are reachable only through this reference.
     */
    protected final Builder builder;

    public IronSourceBidder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public AdRequest2 d(String getClickAdId) {
        return null;
    }

    @Override
    public void c(String placementId, @Nullable AuctionLoss auctionLoss, String payload) {
        return;
    }

    @Override
    public void a(String placementId, @Nullable AuctionContext auctionContext, String payload) {
        return;
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    public static class Builder {

        private String appKey;
        private String placementId;
        private String payload;
        private PlatformUtil config;
        private boolean testMode;
        /**
         * Read from AdsSdk when the Builder is constructed, not when build() runs.
         */
        private int timeout = AdsSdk.getTimeout();

        public Builder(
                String appKey,
                String placementId,
                PlatformUtil config,
                String payload
        ) {
            this.appKey = appKey;
            this.placementId = placementId;
            this.config = config;
            this.payload = payload;
        }

        public Bidder build() {
            return new IronSourceBidder(this);
        }

        /**
         * Returns the same Builder so that calls can be chained before build(); test mode is false
         * unless set here.
         */
        public Builder setTestMode(boolean testMode) {
            this.testMode = testMode;
            return this;
        }
    }
}
