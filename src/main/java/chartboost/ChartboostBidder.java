/*
 * Runs a blocking bid request through a BidAdapter taken from the Builder. requestBid asks the
 * adapter to preload, waits on a one-count latch for up to the SDK timeout, and then wraps any
 * positive adapter price in a ChartboostBid. That bid applies the builder's floor and priority.
 * The same Builder instance is shared by the bidder and by every bid it creates, and a config
 * object is built from the SDK channel string at construction.
 */
package chartboost;

import androidx.annotation.Nullable;

import ads.init.AdsSdk;
import com.jh.bidadapter.BidAdapter;
import bidder.Bidder;
import bidder.Bidder2;
import bid.AdRequest2;
import bid.AdRequestConfig;
import logging.Logger2;
import auction.AuctionContext;
import auction.AuctionLoss;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ChartboostBidder implements Bidder2 {

    protected final Builder builder;
    public static String bidderName = "CHARTBOOST_BIDDER";
    /**
     * Holds the most recent successful bid; a request that returns null leaves it unchanged.
     */
    private ChartboostBid bidResult;
    private BidAdapter adapter;

    public ChartboostBidder(Builder builder) {
        this.builder = builder;
        this.config = new ChartboostConfig(AdsSdk.getChannel());
    }

    private final ChartboostConfig config;

    @Override
    public AdRequest2 requestBid(String placementId) {
        // The adapter is re-read from the builder on every call, and a null adapter yields a null
        // bid without preloading.
        adapter = builder.getAdapter();
        Logger2.log("ChartboostBidder"," Max adapter " + adapter);
        if(adapter == null) {
            Logger2.log("ChartboostBidder"," adapter is null");
            return null;
        }
        // preLoadAd receives the latch; await returns once the latch is counted down or after
        // AdsSdk.getTimeout() milliseconds. The price is checked either way, and an interruption
        // is printed and also falls through to the check.
        CountDownLatch latch = new CountDownLatch(1);
        adapter.preLoadAd(latch);
        try {
            latch.await(AdsSdk.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // A zero or negative price means no bid: null is returned and no ChartboostBid is created.
        if(adapter.getBidPrice() <= 0) {
            Logger2.log("ChartboostBidder"," bid price error");
            return null;
        }

        bidResult = new ChartboostBid(builder);
        // The price is set after construction so the floor flag is computed against the threshold
        // read from the builder.
        bidResult.setPrice(adapter.getBidPrice());

        Logger2.log("ChartboostBidder", "requestBid return bid");
        return bidResult;
    }

    @Override
    public String getBidderName() {
        return bidderName;
    }

    @Override
    public void onAdLoadSuccess(String placementId, @Nullable AuctionContext context, String encryptPrice) {

    }

    @Override
    public void onAdLoadFail(String placementId, @Nullable AuctionLoss error, String encryptPrice) {

    }

    /**
     * Collects request parameters. Only the adapter, floor price and priority are exposed here,
     * and only floor and priority can change after construction; the defaults are floor "0" and
     * priority 0.
     */
    public static class Builder {
        private int expirySeconds = 30;
        private boolean cacheEnabled = true;
        private boolean testMode = false;
        private String placementId;
        private String bidSource;
        private String mediaType;
        private final String token;
        private String appId;
        private String adm;
        private String[] tags;
        private BidAdapter adapter;
        private boolean autoLoad = true;
        /**
         * The timeout is read from AdsSdk once, when the builder is created.
         */
        private int timeoutMillis = AdsSdk.getTimeout();
        private int maxRetries = 5;
        private String floorPrice = "0";
        private int priority;
        private AdRequestConfig adConfig;

        public Builder(String appId, String placementId, String adm, String bidSource, AdRequestConfig adConfig, String mediaType, String[] tags, String token, BidAdapter adapter) {
            this.appId = appId;
            this.placementId = placementId;
            this.adConfig = adConfig;
            this.mediaType = mediaType;
            this.adm = adm;
            this.tags = tags;
            this.bidSource = bidSource;
            this.token = token;
            this.adapter = adapter;
        }

        /**
         * The bidder keeps this builder rather than a copy, so setFloorPrice or setPriority calls
         * made after build still affect bids created by later requestBid calls.
         */
        public Bidder build() {
            return new ChartboostBidder(this);
        }

        public BidAdapter getAdapter() {
            return adapter;
        }

        public String getFloorPrice() {
            return floorPrice;
        }

        public int getPriority() {
            return priority;
        }

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The string is kept as given and converted only when a ChartboostBid is constructed.
         */
        public Builder setFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }
    }
}
