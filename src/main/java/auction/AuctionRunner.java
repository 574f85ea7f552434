/*
 * Runs a local auction in two steps. submitBids queues one task per bidder on the shared executor
 * and waits up to the configured timeout for them. collectBids then reads each future, keeps bids
 * with a positive price, and records success, no bid, timeout or error for each bidder in one
 * AuctionReporter, which it flushes at the end. The mark helpers are static and protected so
 * RemoteAuctionRunner can reuse them.
 */
package auction;

import android.annotation.SuppressLint;
import android.util.Pair;

import androidx.annotation.WorkerThread;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import bid.AdRequest2;
import bidder.Bidder;
import bidder.Bidder2;
import logging.AuctionReporter;
import logging.Logger2;
import util.ExecutorHolder;

class AuctionRunner {
    /**
     * Records the message as the bidder's error and its status as "error"; it records no price or
     * time.
     */
    protected static void markFailed(AuctionReporter reporter, String aid, String bidderName, String msg) {
        reporter.recordError(bidderName, msg);
        markStatus(reporter, aid, bidderName, "error");
        Logger2.info("AuctionRunner", bidderName + " failed to get bid.");
    }

    protected static void markException(AuctionReporter reporter, String aid, String bidderName, Exception e) {
        reporter.recordError(bidderName, e.getMessage());
        markStatus(reporter, aid, bidderName, "error");
        Logger2.error("AuctionRunner", bidderName + " failed to get bid. Got exception", e);
    }

    /**
     * Every mark helper goes through here, so the reporter always carries the auction ID before a
     * status is recorded.
     */
    protected static void markStatus(AuctionReporter reporter, String aid, String bidderName, String status) {
        reporter.setAuctionId(aid);
        reporter.recordStatus(bidderName, status);
    }

    protected static void markSuccess(AuctionReporter reporter, String aid, String bidderName, double cpmValue, long timeTaken) {
        reporter.recordPrice(bidderName, cpmValue);
        reporter.recordTime(bidderName, timeTaken);
        markStatus(reporter, aid, bidderName, "success");
        Logger2.info("AuctionRunner", bidderName + " succeeded to get a bid. CPM cents: " + cpmValue);
    }

    /**
     * A timeout records only the status: there is no error text, price or time.
     */
    protected static void markTimeout(AuctionReporter reporter, String aid, String bidderName) {
        markStatus(reporter, aid, bidderName, "timeout");
        Logger2.info("AuctionRunner", bidderName + " timed out while getting a bid.");
    }

    protected static List<AdRequest2> runAuction(final String auctionId, List<Bidder> bidders, final AuctionConfig config) {
        // Shuffles the caller's list in place, which changes submission order. Collection order
        // comes from the HashMap and does not follow it.
        Collections.shuffle(bidders);
        HashMap<Bidder, Future<Pair<AdRequest2, Long>>> tasks = submitBids(bidders, auctionId, config);
        return collectBids(tasks, auctionId);
    }

    @WorkerThread
    @SuppressLint("CatchGeneralException")
    private static List<AdRequest2> collectBids(HashMap<Bidder, Future<Pair<AdRequest2, Long>>> futures, String auctionId) {

        List<AdRequest2> bids = new LinkedList<>();
        AuctionReporter reporter = new AuctionReporter();

        for (Map.Entry<Bidder, Future<Pair<AdRequest2, Long>>> pair : futures.entrySet()) {
            Bidder bidder = pair.getKey();
            Future<Pair<AdRequest2, Long>> task = pair.getValue();

            try {
                // By now submitBids has already waited, so each future gets only 10 ms more. A
                // bidder that is not Bidder2 yields a null pair, so reading first throws, and the
                // general catch below records it as an error.
                AdRequest2 bid = task.get(10, TimeUnit.MILLISECONDS).first;
                // A bid priced 0 counts as "No bid", the same as a null bid.
                if (bid != null && bid.getPrice() > 0) {
                    bids.add(bid);
                    // The second get returns at once because the first get has already seen the
                    // future complete.
                    markSuccess(reporter, auctionId, bidder.getBidderName(), bid.getPrice(), task.get().second);
                } else {
                    markFailed(reporter, auctionId, bidder.getBidderName(), "No bid");
                }
            } catch (TimeoutException e) {
                markTimeout(reporter, auctionId, bidder.getBidderName());
                // Cancels with interruption so a bidder still running is interrupted.
                task.cancel(true);
            } catch (Exception e) {
                // A bidder that threw arrives here wrapped in ExecutionException.
                markException(reporter, auctionId, bidder.getBidderName(), e);
            }
        }

        reporter.flush();

        return bids;
    }

    private static HashMap<Bidder, Future<Pair<AdRequest2, Long>>> submitBids(List<Bidder> bidders, final String auctionId, AuctionConfig config) {

        HashMap<Bidder, Future<Pair<AdRequest2, Long>>> futures = new HashMap<>();

        final int nBidders = bidders.size();
        // Only Bidder2 tasks that return normally count down. With 3 bidders of which one is not
        // Bidder2, the count never reaches zero, and await waits the full getTimeoutMs.
        final CountDownLatch latch = new CountDownLatch(nBidders);

        for (final Bidder bidder : bidders) {
            Future<Pair<AdRequest2, Long>> future = ExecutorHolder.executor.submit(new Callable<Pair<AdRequest2, Long>>() {
                public Pair<AdRequest2, Long> call() {
                    Long start = System.currentTimeMillis();
                    if (bidder instanceof Bidder2) {
                        AdRequest2 ad = ((Bidder2) bidder).requestBid(auctionId);
                        Long timeElapsed = System.currentTimeMillis() - start;
                        latch.countDown();
                        return new Pair<>(ad, timeElapsed);
                    }
                    return null;
                }
            });
            futures.put(bidder, future);
        }

        try {
            // The result of await is not checked: the futures are returned both after the timeout
            // and after every bidder has answered. An interrupt is logged the same way as a
            // timeout.
            latch.await(config.getTimeoutMs(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Logger2.info("AuctionRunner", "Auction ID: " + auctionId + " timed out after " + config.getTimeoutMs() + "ms");
        }

        return futures;
    }


}
