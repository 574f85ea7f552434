/*
 * Bidder that gets a bid by asking the builder's adapter to preload, waiting for it up to the SDK
 * timeout, and then wrapping the adapter's bid price in an AmazonBid. No adapter or a non-positive
 * price yields null instead of a bid. The loaded and failed callbacks do nothing. The Builder
 * carries context, placement, timeout, price and adapter, but requestBid reads only the adapter
 * and the price.
 */
package bidding;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jh.bidadapter.BidAdapter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.init.AdsSdk;
import bidder.Bidder;
import bidder.Bidder2;
import bids.AdRequest2;
import logging.Logger2;
import auction.AuctionContext;
import auction.AuctionLoss;

public class AmazonBidder implements Bidder2 {

    /**
     * This name is reported both by this bidder and by every AmazonBid it creates.
     */
    public static String bidderName = "AMAZON_BIDDER";
    protected final Builder builder;

    private BidAdapter adapter;
    AmazonBid bid;
    public AmazonBidder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void onBidLoaded(String placementId, @Nullable AuctionContext context, String bidToken) {
    }

    @Override
    public void onBidFailed(String placementId, @Nullable AuctionLoss context, String msg) {
    }

    @Override
    public AdRequest2 requestBid(String placementId) {
        Logger2.log("DAU-Bidding-AmazonBidder", "requestBid start");

        // Clearing the bid first means a request that returns null leaves no bid from an earlier
        // call.
        bid=null;
        adapter=builder.getAdapter();
        Logger2.log("DAU-Bidding-AmazonBidder", " renmevan adapter "+adapter);
        if(adapter==null){
            return null;
        }
        // wait for the adapter's preload to finish, at most until the timeout
        CountDownLatch countDownLatch = new CountDownLatch(1);
        adapter.preLoadAd(countDownLatch);
        try {
            // Returns as soon as the adapter counts down the latch, or after AdsSdk.getTimeout()
            // milliseconds, whichever comes first.
            countDownLatch.await(AdsSdk.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // After an interrupt the method still goes on to the price check.
            e.printStackTrace();
        }
        // A bid price of zero or below means no bid, so null is returned.
        if(adapter.getBidPrice()<=0){
            return null;
        }
        // AmazonBid sets its floor from the builder's price when built, and updatePrice then
        // compares the adapter's price with that floor.
        bid = new AmazonBid(builder);
        bid.updatePrice(adapter.getBidPrice());
        Logger2.log("DAU-Bidding-AmazonBidder", "requestBid retrun bid");

        return bid;
    }

    @Override
    public String getBidderName() {
        return bidderName;
    }


    public static class Builder {
        private Context context;
        private String placementId;
        private int timeout;
        private String price = "0";
        private BidAdapter adapter;


        public Builder(Context context, String placementId, int timeout
                , BidAdapter adapter) {
            this.context = context;
            this.placementId = placementId;
            this.timeout=timeout;
            this.adapter = adapter;
        }

        public Builder setPrice(String price) {
            // With the default "0" the floor is 0, so any positive bid price is at or above it.
            this.price = price;
            return this;
        }

        public Bidder build() {
            return new AmazonBidder(this);
        }

        public BidAdapter getAdapter() {
            return adapter;
        }

        public String getPrice() {
            return price;
        }

    }


}
