/*
 * A Bidder that fetches bids from a remote bidding server and later sends their win and loss
 * notices. requestBids stores the placement id in the shared Builder, builds the encrypted
 * payload, posts it to the server path under baseUrl, and parses the reply. It then keeps a
 * RemoteNotifier for those bids, keyed by placement id. notifyDisplayWinner removes the notifier
 * stored under the key it is given and hands it the winner, so notices for one stored request go
 * out at most once.
 */
package velbenix;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import auction.AuctionContext;
import bidder.Bidder;
import bidlog.BidLog;
import http.HttpClient;
import network.HttpResponse;

public class VelbeNix implements Bidder {
    protected final Builder config;

    /**
     * Wrapped with synchronizedMap so each single put or remove is atomic; a second request for
     * the same placement replaces the earlier notifier.
     */
    private final Map<String, RemoteNotifier> notifiers;


    private VelbeNix(Builder builder) {
        this.config = builder;
        this.notifiers = Collections.synchronizedMap(new HashMap());
    }

    public void notifyDisplayWinner(String placementId, @Nullable AuctionContext entryWinner, String requestId) {
        if (entryWinner == null) {
            BidLog.info("VelbeNix", "Received null winner entry to notify in display winner");
            return;
        }
        // Notifiers are stored under the placement id, so requestId must carry that value for a
        // match. Removing the notifier means a repeated call finds nothing and logs an error.
        RemoteNotifier notifier = notifiers.remove(requestId);
        if (notifier == null) {
            BidLog.error("VelbeNix", "Remote Bidder did not get to initialize notifier", new Throwable());
            return;
        }
        notifier.onWin(placementId, entryWinner);
    }

    @VisibleForTesting
    String encodePayload(String placementId) {
        // Sets placementId on the shared Builder because buildPayload reads it there; the builder
        // keeps the last placement requested.
        config.setPlacementId(placementId);
        return RemoteBidPayloadBuilder.buildPayload(config);
    }


    public BidResponse requestBids(String placementId) {
        // This start time goes to the parser, so the reported time covers payload building as well
        // as the POST.
        long start = System.currentTimeMillis();
        BidLog.info("VelbeNix", "url " + this.config.getBaseUrl() + "/BiddingServer/bid/reqBidList");

        String payload = encodePayload(placementId);
        HttpResponse response = HttpClient.post(this.config.getBaseUrl() + "/BiddingServer/bid/reqBidList", 1000, payload, "application/x-www-form-urlencoded;charset=UTF-8", true);
        // A null response still yields a BidResponse, possibly with no bids, so the steps below
        // always run.
        BidResponse bidResponse = BidResponseParser.parseResponse(this.config, response, start);

        RemoteBid winningBid = null;
        // The first bid in server order is recorded as the winning bid.
        if (bidResponse.getBids().size() > 0) {
            winningBid = bidResponse.getBids().get(0);
        }

        RemoteNotifier notifier = new RemoteNotifier(this.config.getBaseUrl(), placementId, bidResponse.getBids());


        if (winningBid != null) {
            notifier.setWinningBid(winningBid);
        }

        // A notifier is stored even when there are no bids; its onWin then sends nothing.
        notifiers.put(placementId, notifier);


        return bidResponse;
    }

    @Override
    public String getBidderName() {
        return "REMOTE_BIDDER";
    }

    /**
     * Holds the settings and is itself passed to the payload builder, the parser and each
     * RemoteBid. extras has no setter and is filled through the live map that getExtras returns,
     * keyed by each bid's adzTag for floor lookups.
     */
    public static class Builder {
        private String placementId = "";
        private String baseUrl = "";
        private List<Bidder> bidders = new LinkedList();
        private HashMap<String, String> extras = new HashMap<String, String>();

        /**
         * Passes this builder itself, not a copy, so setter calls made after build still change
         * the bidder's configuration.
         */
        public Bidder build() {
            return new VelbeNix(this);
        }

        public String getPlacementId() {
            return placementId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public List<Bidder> getBidders() {
            return bidders;
        }

        public HashMap<String, String> getExtras() {
            return extras;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setBidders(List<Bidder> bidders) {
            this.bidders = bidders;
            return this;
        }

    }
}
