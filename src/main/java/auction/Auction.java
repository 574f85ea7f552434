/*
 * Runs one auction for a placement over a list of bidders, either locally through AuctionRunner or
 * through a remote VelbeNix request, and passes the collected result to an AuctionListener. Both
 * start methods do their work on the shared executor and return at once; a second call to either
 * one on the same instance throws IllegalStateException. The local path also queues winner notices
 * to Bidder2 bidders. dispatch later sends the display or loss outcome down the same path, and
 * chooses it by whether startRemoteAuction has set remoteRequest, so it depends on which start
 * method ran first.
 */
package auction;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.LinkedList;
import java.util.List;

import ads.init.AdsSdk;
import bid.AdRequest2;
import bidder.Bidder;
import bidder.Bidder2;
import logging.Logger2;
import model.AuctionContext;
import model.AuctionLoss;
import velbenix.RemoteBid;
import velbenix.VelbeNix;
import util.ExecutorHolder;
import util.IdGenerator;
import waterfall.WaterfallManager;

public class Auction {
    private List<Bidder> bidders;
    private final AuctionConfig config;
    private final String auctionId;
    private String placementId;
    /**
     * Null until startRemoteAuction assigns it; dispatch reads it to choose between the local and
     * remote path.
     */
    @Nullable
    private VelbeNix remoteRequest;
    /**
     * Guards both start methods so each instance runs at most one auction.
     */
    private boolean started = false;

    /**
     * build passes this list itself to the Auction, so instances built from one Builder share a
     * list, and every local run shuffles that list in place.
     */
    public static class Builder {
        private List<Bidder> bidders = new LinkedList<>();
        /**
         * Defaults to an empty string when setPlacementId is never called.
         */
        private String placementId = "";

        /**
         * Null bidders are skipped without error, so the chain can take optional bidders directly.
         */
        public Builder addBidder(@Nullable Bidder bidder) {
            if (bidder != null)
                bidders.add(bidder);
            return this;
        }

        public Builder setPlacementId(String placementId) {
            this.placementId = placementId;
            return this;
        }

        public Auction build() {
            return new Auction(bidders, placementId);
        }
    }

    /**
     * Sends notifyLoss to each Bidder2. If no bidder in the list is a WaterfallManager, the
     * waterfall manager for this auction ID gets the dispatch instead, so the waterfall is reached
     * even when it was never added as a bidder.
     */
    private void dispatchLocal(AuctionContext context) {
        // mark if at least one waterfall is included
        boolean hasDispatch = false;
        for (Bidder bidder : this.bidders) {
            if (bidder instanceof Bidder2) {
                ((Bidder2) bidder).notifyLoss(placementId, context, auctionId);
            }
            if (bidder instanceof WaterfallManager) {
                hasDispatch = true;
            }
        }
        if (!hasDispatch) {
            WaterfallManager.forAuction(auctionId)
                    .dispatchAuction(placementId, context);
        }
    }

    /**
     * Only reached when remoteRequest is non-null, which dispatch checks first.
     */
    private void dispatchRemote(AuctionContext context) {
        remoteRequest.notifyDisplayWinner(placementId, context, auctionId);
    }

    /**
     * remoteRequest is read when the task runs, not when dispatch is called.
     */
    public void dispatch(final AuctionContext context) {
        ExecutorHolder.executor.execute(new Runnable() {
            public void run() {
                if (remoteRequest == null) {
                    dispatchLocal(context);
                } else {
                    dispatchRemote(context);
                }

            }
        });
    }

    /**
     * Runs the auction on the local bidders and passes the result to the listener.
     * Can be called only once per instance.
     *
     * @param loss     The source of the result that collects the bids
     * @param listener The listener for when the auction completes
     */
    public void startAuction(final AuctionLoss loss, final AuctionListener listener) {
        if (started) {
            IllegalStateException err = new IllegalStateException("You should not call startAuction more than once on a given instance. Create a new instance of Auction and run startAuction.");
            Logger2.error("Auction", "Failed to get AdvertisingIdClient: ", err);
            throw err;
        }

        Logger2.info("Auction", "Auction started. Auction ID: " + auctionId);

        // The auction runs off the calling thread, and the listener is called on an executor
        // thread.
        ExecutorHolder.executor.execute(new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                // Bids are added to the object returned by b(), through d(), and that object is
                // what the listener and the bidders receive.
                final AuctionLoss result = loss.b();

                // Blocks this task until all bidders answer or the configured timeout ends; the
                // bidders list is shuffled first.
                List<AdRequest2> bids = AuctionRunner.runAuction(auctionId, bidders, config);
                for (AdRequest2 bid : bids) {
                    Logger2.info("Auction", "startAuction return bidName " + bid.getBidderName());
                    result.d(bid);
                }

                long timeElapsed = System.currentTimeMillis() - startTime;
                Logger2.info("Auction", "Auction finished after " + timeElapsed + "ms");

                // Winner notices run as their own task, so the listener call below does not wait
                // for them and the two may run in either order.
                ExecutorHolder.executor.execute(new Runnable() {
                    public void run() {
                        boolean hasNotified = false;
                        for (Bidder bidder : bidders) {
                            Logger2.info("Auction", "notifyBidderWinner bidder " + bidder.getBidderName());
                            if(bidder instanceof Bidder2){
                                ((Bidder2)bidder).notifyWinner(placementId, result, auctionId);
                            }
                            if(bidder instanceof WaterfallManager){
                                hasNotified = true;
                            }
                        }
                        // The same fallback as dispatchLocal: the auction's own waterfall manager
                        // is told when no bidder in the list is one.
                        if(!hasNotified){
                            WaterfallManager.forAuction(auctionId).notifyWinner(placementId, result);
                        }
                    }
                });
                listener.onAuctionCompleted(result);
            }
        });

        started = true;
    }

    public void startRemoteAuction(String baseUrl, final AuctionLoss loss,
                                   final AuctionListener listener, final long timeout) {
        // The URL is checked before started, so an empty URL throws IllegalArgumentException and
        // the instance can still be started.
        if (TextUtils.isEmpty(baseUrl)) {
            IllegalArgumentException err = new IllegalArgumentException("For running auction remotely, you have to supply the base URL of your bidding server that runs the auction");
            Logger2.error("Auction", "Failed to start remote auction: ", err);
            throw err;
        }
        if (started) {
            IllegalStateException err = new IllegalStateException("You should not call startAuction or startRemoteAuction more than once on a given instance. Create a new instance of Auction and run startRemoteAuction.");
            Logger2.error("Auction", "Multiple attempts to starting auction: ", err);
            throw err;
        }

        // Set before the request is built. Once remoteRequest is assigned, later dispatch calls
        // take the remote path.
        started = true;
        Logger2.info("Auction", "Remote auction started. Auction ID: " + auctionId);

        remoteRequest = new VelbeNix
                .Builder()
                .setBaseUrl(baseUrl)
                .setBidders(bidders)
                .build();

        ExecutorHolder.executor.execute(new Runnable() {
            public void run() {
                long startTime = System.currentTimeMillis();
                List<RemoteBid> bids = RemoteAuctionRunner.runRemoteAuction(auctionId, remoteRequest,
                        config, timeout);
                // Unlike the local path, the result object is taken only after the remote bids
                // have returned.
                final AuctionLoss result = loss.b();

                // Only the first bid's currency is checked, and only when loss.a() yields at least
                // one entry. The bids are still inserted after the warning.
                if (!bids.isEmpty() && bids.get(0).getCurrency().equals("priorityInList") && loss.a().iterator().hasNext()) {
                    Logger2.warning("Auction", "Got non-empty waterfall and bids with priorityInList instead of a monetary value. Inserting them into the waterfall might cause issues.");
                }

                // Bids with a price of zero or less are dropped. A failed or timed-out request
                // gives an empty list, and the listener still gets a result with no remote bids.
                for (AdRequest2 bid : bids) {
                    if (bid.getPrice() > 0) {
                        result.d(bid);
                    }
                }

                long timeElapsed = System.currentTimeMillis() - startTime;
                Logger2.info("Auction", "Auction finished after " + timeElapsed + "ms");

                listener.onAuctionCompleted(result);
            }
        });
    }

    /**
     * Each instance gets a fresh ID from IdGenerator. Parsing the channel settings here may also
     * change the SDK-wide timeout.
     */
    private Auction(List<Bidder> bidders, String placementId) {
        this.bidders = bidders;
        auctionId = IdGenerator.generateId();
        this.placementId = placementId;
        config = new AuctionConfig(AdsSdk.getChannel());
    }
}
