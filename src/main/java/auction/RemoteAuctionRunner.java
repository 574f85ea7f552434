/*
 * Runs a remote auction by submitting VelbeNix.requestBids on the shared executor and waiting up
 * to the caller's timeout. Each returned bid is recorded as a success, with the response's overall
 * time. If the request fails or times out, one error or timeout entry is recorded under the
 * VelbeNix bidder name and an empty list is returned. The reporter is flushed on both paths.
 */
package auction;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import bid.AdRequest2;
import logging.AuctionReporter;
import logging.Logger2;
import velbenix.BidResponse;
import velbenix.RemoteBid;
import velbenix.VelbeNix;
import util.ExecutorHolder;

class RemoteAuctionRunner extends AuctionRunner {
    protected static List<RemoteBid> runRemoteAuction(final String auctionId,
                                                      final VelbeNix velbeNix,
                                                      final AuctionConfig config,
                                                      long timeout) {

        Future<BidResponse> bidRequestFuture = ExecutorHolder.executor.submit(
                new Callable<BidResponse>() {
                    @Override
                    public BidResponse call() {
                        return velbeNix.requestBids(auctionId);
                    }
                });

        BidResponse response = null;
        AuctionReporter reporter = new AuctionReporter();

        try {
            // The wait uses the timeout argument given by the caller, not the value in config.
            response = bidRequestFuture.get(timeout, TimeUnit.MILLISECONDS);
        } catch (ExecutionException | InterruptedException e) {
            Logger2.error("RemoteAuctionRunner", "An exception occurred when requesting remote bids for auction " + auctionId, e);
            markException(reporter, auctionId, velbeNix.getBidderName(), e);
        } catch (TimeoutException e) {
            // Interrupts the request if it is still running, so it does not go on after the
            // auction has given up on it.
            bidRequestFuture.cancel(true);
            markTimeout(reporter, auctionId, velbeNix.getBidderName());
            Logger2.info("RemoteAuctionRunner", "Auction ID: " + auctionId + " timed out after " + timeout + "ms");
        }

        //"response" is null if requesting the remote auction failed or timed out
        if (response == null) {
            reporter.flush();
            return new LinkedList<>(); //return an empty list of bids
        }

        for (AdRequest2 bid : response.getBids()) {
            // Every bid gets the response's total time, and bids of any price are recorded as
            // successes here.
            markSuccess(reporter, auctionId, bid.getBidderName(), bid.getPrice(), response.getTimeTakenMillis());
        }

        reporter.flush();
        // Returns the response's own list; Auction filters out prices of zero or less afterwards.
        return response.getBids();
    }
}
