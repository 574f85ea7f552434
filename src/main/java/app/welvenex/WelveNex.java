/*
 * Acts as a bidder whose price comes from the BidAdapter held in its WelveNexConfig. requestBid
 * hands the adapter a one-count latch through preLoadAd and blocks the calling thread until the
 * latch opens or AdsSdk.getTimeout() milliseconds pass. It then reads the adapter's price and
 * wraps a positive one in a MaxBidResult checked against the config's floor. onBidSuccess and
 * onBidFailure do nothing. The nested config also creates bidders, and each bidder it creates
 * shares its adapter and floor.
 */
package app.welvenex;

import android.content.Context;

import androidx.annotation.Nullable;

import com.jh.bidadapter.BidAdapter;

import ads.init.AdsSdk;

import bidder.Bidder;
import bidder.Bidder2;

import bid.AdRequest2;

import logging.Logger2;

import auction.AuctionContext;
import auction.AuctionLoss;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WelveNex implements Bidder2 {

    public static String bidderName = "MAX_BIDDER";
    protected final WelveNexConfig config;
    /**
     * Replaced by each requestBid that finds a positive price; a null return leaves the previous
     * result here.
     */
    MaxBidResult bidResult;

    private BidAdapter bidAdapter;

    public WelveNex(WelveNexConfig config) {
        this.config = config;
    }


    //onBidSuccess
    @Override
    public void onBidSuccess(String placementId, @Nullable AuctionContext context, String bidPayload) {
    }

    //onBidFailure
    @Override
    public void onBidFailure(String placementId, @Nullable AuctionLoss auctionLoss, String bidPayload) {
    }


    //requestBid
    @Override
    public AdRequest2 requestBid(String placementId) {
        Logger2.log("WelveNex", "requestBid start");
        bidAdapter = config.getBidAdapter();
        Logger2.log("WelveNex", " Max adapter " + bidAdapter);

        // No adapter in the config means no bid.
        if (bidAdapter == null) {
            return null;
        }
        //等待结果
        CountDownLatch countDownLatch = new CountDownLatch(1);
        bidAdapter.preLoadAd(countDownLatch);
        //等待获取 价格
        try {
            // Waits at most AdsSdk.getTimeout() milliseconds. On timeout it carries on and reads
            // whatever price the adapter currently holds; an interrupt gives no bid.
            countDownLatch.await(AdsSdk.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return null;
        }
        double price = bidAdapter.getBidPrice();
        // A price of zero or below is treated as no bid.
        if (price <= 0) {
            return null;
        }
        bidResult = new MaxBidResult(config);
        // setPrice also sets whether the price meets the floor.
        bidResult.setPrice(bidAdapter.getBidPrice());
        Logger2.log("WelveNex", "requestBid retrun bid");
        return bidResult;
    }

    @Override
    public String getBidderName() {
        return bidderName;
    }


    /** Configuration object used to initialize {@link WelveNex} instances. */
    public static class WelveNexConfig {

        private BidAdapter bidAdapter;

        private Context context;
        private String adUnitId;

        private String floorValue = "0";

        private int adTimeout;

        public WelveNexConfig(Context context, String adUnitId, int adTimeout, BidAdapter bidAdapter) {
            this.context = context;
            this.adUnitId = adUnitId;
            this.adTimeout = adTimeout;
            this.bidAdapter = bidAdapter;
        }

        public Bidder createBidder() {
            return new WelveNex(this);
        }

        public BidAdapter getBidAdapter() {
            return bidAdapter;
        }

        public String getFloorValue() {
            return floorValue;
        }

        /**
         * Returns this for chaining; each MaxBidResult reads the floor when built, so a change
         * affects only later bids.
         */
        public WelveNexConfig setFloorValue(String floorValue) {
            this.floorValue = floorValue;
            return this;
        }
    } //end bidder config

}
