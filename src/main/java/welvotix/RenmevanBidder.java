/*
 * Produces a Renmevan bid by waiting on a BidAdapter preload. requestBid takes the adapter from
 * the builder, hands it a one-count latch and blocks for up to the SDK timeout. It then turns a
 * positive adapter price into a RenmevanBid that carries the builder's floor. A missing adapter,
 * an interrupt, or a price of zero or less returns null. The Builder holds the construction values
 * and an optional floor price string.
 */
package welvotix;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import ads.init.AdsSdk;
import com.jh.bidadapter.BidAdapter;
import bidder.Bidder;
import bidder.Bidder2;
import bid.AdRequest2;
import logging.Logger2;
import auction.AuctionContext;
import auction.AuctionLoss;

public class RenmevanBidder implements Bidder2 {

    protected final Builder builder;

    private RenmevanBid bidResult;
    /**
     * Also returned by RenmevanBid.getBidderName, so the bidder and its bids report the same name.
     */
    public static String bidderName = "RENMEVAN_BIDDER";
    private BidAdapter adapter;

    public RenmevanBidder(Builder builder) {
        this.builder = builder;
    }

    @Override
    public void reportLoss(String adid, @Nullable AuctionLoss bid, String currency) {
    }

    @Override
    public void reportAuction(String adid, @Nullable AuctionContext bid, String currency) {

    }

    @Override
    public AdRequest2 requestBid(String adid) {
        Logger2.log("RenmevanBidder", "requestBid start");
        adapter = builder.getAdapter();
        Logger2.log("RenmevanBidder", " renmevan adapter " + adapter);
        if (adapter == null) {
            // No adapter means no bid, and the caller receives null rather than an exception.
            return null;
        } else {
            CountDownLatch countDownLatch = new CountDownLatch(1);
            // The latch is handed to the adapter before the wait, because the adapter is the only
            // code that holds it and can count it down.
            adapter.preLoadAd(countDownLatch);
            try {
                // wait for the adapter's preload, at most the bid timeout
                countDownLatch.await(AdsSdk.getTimeout(), TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // After a timeout the price is still read, so it is whatever the adapter holds at
                // that moment. An interrupt gives no bid and keeps the thread's interrupt status.
                e.printStackTrace();
                Thread.currentThread().interrupt();
                return null;
            }
            if (adapter.getBidPrice() <= 0) { //竞价等于0了，就不用继续走it了
                return null;
            }
            // A new bid replaces bidResult on each successful request, and its floor comes from
            // the builder's price at this moment.
            bidResult = new RenmevanBid(builder);
            bidResult.setPrice(adapter.getBidPrice());
            Logger2.log("RenmevanBidder", "requestBid retrun bid");
            return bidResult;
        }
    }

    @Override
    public String getBidderName() {
        return bidderName;
    }

    public static class Builder {
        private Context context;
        private String placementId;
        /**
         * Defaults to "0", which gives RenmevanBid a floor of 0.0 unless setPrice is called.
         */
        private String price = "0";
        private int adFormat;
        private BidAdapter adapter;

        public Builder(Context context, String placementId, int adFormat,
                       BidAdapter adapter) {
            this.context = context;
            this.placementId = placementId;
            this.adFormat = adFormat;
            this.adapter = adapter;
        }

        public Bidder build() {
            return new RenmevanBidder(this);
        }

        public BidAdapter getAdapter() {
            return adapter;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Returns the builder itself so calls chain, e.g. new
         * Builder(...).setPrice("0.5").build().
         */
        public Builder setPrice(String price) {
            this.price = price;
            return this;
        }
    }

}
