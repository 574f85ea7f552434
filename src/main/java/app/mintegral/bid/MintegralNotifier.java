/*
 * Turns auction outcomes into win or loss results on the builder's BidAdapter. A display winner is
 * reported as a win when its name equals the bidder's name and as a loss otherwise, at the
 * winner's price. A bidder-winner event only reports a loss at the floor price, and only when a
 * bid was set and fell below that floor.
 */
package app.mintegral.bid;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.jh.bidadapter.BidAdapter;

import bidder.WinNotifier;

import logging.Logger;

import auction.AuctionContext;
import auction.AuctionLoss;

class MintegralNotifier implements WinNotifier {
    private final MintegralBidder.MintegralBidBuilder builder;
    private final int timeout = 2000;
    private MintegralBid bid;

    public MintegralNotifier(MintegralBidder.MintegralBidBuilder builder) {
        this.builder = builder;
    }

    protected void setBid(MintegralBid bid) {
        this.bid = bid;
    }

    protected static String getEntryName(AuctionContext context) {
        // A null context yields a null name, which notifyWinner treats as nothing to report.
        return context == null ? null : context.getWinnerName();
    }

    @Override
    public void onDisplayWinner(String sessionAuctionId, AuctionContext winner) {
        notifyWinner(sessionAuctionId, getEntryName(winner), (winner == null ? 0 : winner.getWinnerPrice()), true);
    }

    @Override
    public void onBidderWinner(String sessionAuctionId, AuctionLoss loss) {
        // No bid is set when requestBid returned early, so there is nothing to compare with the
        // floor.
        if (bid == null) {
            return;
        }
        Logger.error("MintegralNotifier", "mMintegralBid isHigherFloorPirce " + bid.isHigherFloorPirce());
        if (!bid.isHigherFloorPirce()) {
            // For example a bid of 40000 against a floor of 50000 reports a loss named "floor" at
            // 50000; a bid at or above the floor reports nothing here.
            notifyWinner(sessionAuctionId, "floor", bid.getFloorPrice(), false);
        }
    }

    protected void notifyWinner(final String sessionAuctionId, @Nullable final String entryName, final Double price,
                                final boolean isDisplay) {
        Logger.log("MintegralNotifier", "notifyWinner entryName "+entryName+" price "+ price +" isDisplay "+isDisplay);
        BidAdapter mtgAdapter = builder.getAdapter();
        Logger.log("MintegralNotifier"," mtg adapter "+mtgAdapter);
        if (mtgAdapter == null) {
            return;
        }

        // Null or empty names send no result to the adapter.
        if (TextUtils.isEmpty(entryName)) {
            return;
        }

        // Exact, case-sensitive match against the bidder name decides win or loss; both calls pass
        // the same price.
        if (!entryName.equals(MintegralBidder.BIDDER_NAME)) {
            Logger.log("MintegralNotifier", "mintegral sendLossNotice");
            mtgAdapter.receiveBidResult(false,price, 0, null);
        } else {
            Logger.log("MintegralNotifier", "mintegral sendWinNotice");
            mtgAdapter.receiveBidResult(true, price, 0, null);
        }
    }
}
