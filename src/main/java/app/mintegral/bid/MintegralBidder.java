/*
 * Bidder that asks a BidAdapter to preload an ad, waits a bounded time for it, and turns the
 * adapter's bid price into a MintegralBid. Each requestBid call registers a MintegralNotifier
 * under the app id and hands it the bid. The later display and bidder winner calls look that
 * notifier up by the same app id, so requestBid must run first for an app id or those calls only
 * log an error.
 */
package app.mintegral.bid;

import android.content.Context;

import androidx.annotation.Nullable;

import ads.init.AdsSdk;

import com.jh.bidadapter.BidAdapter;

import bidder.Bidder;
import bidder.Bidder2;

import bidding.AdRequest2;

import logging.Logger;

import auction.AuctionContext;
import auction.AuctionLoss;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class MintegralBidder implements Bidder2 {
    private final MintegralBidBuilder builder;
    MintegralBid bid = null;
    private BidAdapter mtgAdapter;
    /**
     * Keyed by app id; the synchronized wrapper makes each single get, put and containsKey call
     * synchronized.
     */
    private Map<String, MintegralNotifier> notifiers;
    public static String BIDDER_NAME = "MINTEGRAL_BIDDER";

    private MintegralBidder(MintegralBidBuilder builder) {
        this.builder = builder;
        notifiers = Collections.synchronizedMap(new HashMap<String, MintegralNotifier>());
    }

    @Override
    public String getBidderName() {
        return BIDDER_NAME;
    }

    @Override
    public void notifyDisplayWinner(String sessionAuctionId, @Nullable AuctionContext auctionContext, String appId) {
        // Without an auction context there is no winner to report, so nothing is forwarded.
        if (auctionContext == null) {
            Logger.error("MintegralBidder", "Received null winner entry to notify in display winner");
            return;
        }
        MintegralNotifier notifier = notifiers.get(appId);
        if (notifier != null) {
            notifier.onDisplayWinner(sessionAuctionId, auctionContext);
        } else {
            Logger.errorWithCause("MintegralBidder", "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public void notifyBidderWinner(String sessionAuctionId, @Nullable AuctionLoss auctionLoss, String appId) {
        if (auctionLoss == null) {
            Logger.error("MintegralBidder", "Received null waterfall to notify in bidder winner");
            return;
        }
        // A missing notifier means requestBid was never called for this app id.
        MintegralNotifier notifier = notifiers.get(appId);
        if (notifier != null) {
            notifier.onBidderWinner(sessionAuctionId, auctionLoss);
        } else {
            Logger.errorWithCause("MintegralBidder", "Mintegral Bidder did not get to initialize notifier", new Throwable());
        }
    }

    @Override
    public AdRequest2 requestBid(String appId) {
        Logger.log("MintegralBidder", "requestBid start");
        // Registered before the adapter check, so a notifier exists even when no bid is returned;
        // a later request for the same app id replaces the earlier notifier.
        notifiers.put(appId, new MintegralNotifier(this.builder));

        mtgAdapter = builder.getAdapter();
        Logger.log("MintegralBidder"," mtg adapter "+mtgAdapter);
        if (mtgAdapter == null) {
            return null;
        }
        // One count: preLoadAd is handed the latch, and await returns once it is counted down or
        // the SDK timeout in milliseconds passes.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        mtgAdapter.preLoadAd(countDownLatch);
        try {
            // The await result is ignored, so on timeout the price is still read from the adapter.
            countDownLatch.await(AdsSdk.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // On interruption the stack trace is printed and the method goes on to read the price.
            e.printStackTrace();
        }
        // A price of zero or less means the adapter produced no bid, so null is returned and no
        // bid is stored.
        if (mtgAdapter.getBidPrice() <= 0) {
            return null;
        }
        bid = new MintegralBid(builder);
        bid.setBidPrice(mtgAdapter.getBidPrice());
        if (notifiers.containsKey(appId)) {
            MintegralNotifier notifier = notifiers.get(appId);
            // Giving the notifier the bid lets onBidderWinner later compare it with the floor
            // price.
            notifier.setBid(bid);
        } else {
            Logger.log("MintegralBidder", "Failed to find bidder in notifiers list");
        }
        Logger.log("MintegralBidder", "requestBid retrun bid");
        return bid;
    }

    public static class MintegralBidBuilder{
        private Context context;
        private String placementId;
        private int adzType;
        private BidAdapter adapter;
        /**
         * Defaults to "0", so without setFloorPrice the bid's floor is 0 and any non-negative
         * price reaches it.
         */
        private String floorPrice = "0";

        public MintegralBidBuilder(Context context, String adId, int adzType, BidAdapter bidAdapter) {
            this.context = context;
            this.placementId = adId;
            this.adzType = adzType;
            this.adapter = bidAdapter;
        }

        public MintegralBidBuilder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        public BidAdapter getAdapter() {
            return adapter;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public Bidder build() {
            return new MintegralBidder(this);
        }
    }
}
