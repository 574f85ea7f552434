package ads.auction;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import auction.Auction;
import auction.AuctionListener;
import bidder.Bidder;
import bidding.AuctionContext;
import bidding.AuctionLoss;
import logging.Logger2;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs ad auctions for the experiment group returned by an {@link ExperimentProvider}.
 * Bidders are added per group using {@link Builder#addBidder(AuctionGroup, Bidder)}.
 * An instance can be started only once; create a new instance for every auction.
 */
public class AbAuction {
    /**
     * Keyed by AuctionGroup name; filled once in build() and never changed after.
     */
    private final Map<String, Auction> auctions;
    private final ExperimentProvider experimentProvider;
    /**
     * Set only after a start attempt returns normally, so a second start throws even when the
     * group had no auction.
     */
    private boolean auctionStarted = false;


    private AbAuction(
            ExperimentProvider experimentProvider,
            Map<String, Auction> auctions) {
        this.auctions = auctions;
        this.experimentProvider = experimentProvider;
    }


    public static class Builder {
        /**
         * One Auction.Builder per group name, created on first use by ensureBidder.
         */
        private Map<String, Auction.Builder> bidders = new HashMap<>();
        private ExperimentProvider experimentProvider;

        public Builder(ExperimentProvider experimentProvider) {
            this.experimentProvider = experimentProvider;
        }

        /**
         * Groups are matched by getName(), so two AuctionGroup objects with the same name share
         * one builder.
         */
        private Builder ensureBidder(AuctionGroup group) {
            if (bidders.get(group.getName()) == null) {
                Auction.Builder bidder = new Auction.Builder();
                bidders.put(group.getName(), bidder);
            }
            return this;
        }

        public Builder addBidder(AuctionGroup group, @Nullable  Bidder bidder) {
            ensureBidder(group);
            bidders.get(group.getName()).addBidder(bidder);
            return this;
        }

        /**
         * Every auction gets as placement id the name of the group the provider returns at the
         * moment build() runs, whichever group the bidders were added to.
         */
        public AbAuction build() {
            Map<String, Auction> auctions = new HashMap<>();

            // A group with no addBidder call gets no auction, and starting under that group only
            // logs a warning.
            for (String key : bidders.keySet()) {
                Auction auction = bidders.get(key)
                        .setPlacementId(experimentProvider.getConfig().getName())
                        .build();
                auctions.put(key, auction);
            }
            return new AbAuction(experimentProvider, auctions);
        }
    }

    /**
     * Starts the auction locally for the current experiment group.
     *
     * @param auctionLoss An object that will provide the loss price for each auction participant.
     *
     * @param listener Invoked with the outcome of the auction.
     *
     * @throws IllegalStateException If you call startAuction more than once. Please call a new instance for every subsequent Auction.
     */
    public void startAuction(AuctionLoss auctionLoss, final AuctionListener listener) {
        runAuction(null, auctionLoss, listener, 0L);
    }

    /**
     * Starts the auction on a remote bidding server for the current experiment group.
     *
     * @param bidderBaseUrl The base url of the bidding server
     * @param auctionLoss An object that will provide the loss price for each auction participant.
     * @param listener Invoked with the outcome of the auction.
     * @param timeoutMs The timeout passed to the remote auction.
     *
     * @throws IllegalArgumentException If the bidding server url is empty.
     * @throws IllegalStateException If you call startAuction more than once. Please call a new instance for every subsequent Auction.
     */
    public void startRemoteAuction(String bidderBaseUrl, AuctionLoss auctionLoss, final AuctionListener listener, long timeoutMs) {
        // Rejects both null and "" before the started flag is checked, so a failed call here
        // leaves the instance still startable.
        if (TextUtils.isEmpty(bidderBaseUrl)) {
            IllegalArgumentException e = new IllegalArgumentException("For running auction remotely, you have to supply the base URL of your bidding server that runs the auction");
            Logger2.error("ABAuction", "Failed remote ABAuction.", e);
            throw  e;
        }
        runAuction(bidderBaseUrl, auctionLoss, listener, timeoutMs);
    }


    /**
     * @param bidderBaseUrl If passed, will run the auction in the server
     * @param auctionLoss The loss calculator for the auction
     * @param listener The callback for auction completion
     *
     * @throws IllegalStateException If you call startAuction more than once. Please call a new instance for every subsequent Auction.
     */
    private void runAuction(@Nullable String bidderBaseUrl, AuctionLoss auctionLoss, final AuctionListener listener, long timeout) {
        if (auctionStarted) {
            IllegalStateException e = new IllegalStateException("You should not call startABAuction more than once on a given instance. Create a new instance of ABAuction and run startABAuction.");
            Logger2.error("ABAuction", "Failed " + "AbAuction" + ": ", e);
            throw e;
        }
        // The group is read from the provider again at start time, not at build time, so a
        // provider that changes groups decides which auction runs here.
        Auction auction = auctions.get(experimentProvider.getConfig().getName());
        if (auction != null) {
            if (bidderBaseUrl == null) {
                auction.startAuction(auctionLoss, listener);
            } else {
                auction.startRemoteAuction(bidderBaseUrl, auctionLoss, listener, timeout);
            }
        } else {
            Logger2.warn("ABAuction", "Called startABAuction for unknown experiment " + experimentProvider.getConfig());
        }
        // Set even when no auction matched, so the one-start rule holds either way.
        auctionStarted = true;
    }

    /**
     * Looks up the group anew; if the provider now returns another group, a different auction (or
     * none) is dispatched to.
     */
    public void notifyDisplayWinner(AuctionContext auctionContext) {
        Auction auction = auctions.get(experimentProvider.getConfig().getName());
        if (auction != null) {
            auction.dispatch(auctionContext);
        } else {
            Logger2.warn("ABAuction", "Called notifyDisplayWinner for unknown experiment " + experimentProvider.getConfig());
        }
    }
}
