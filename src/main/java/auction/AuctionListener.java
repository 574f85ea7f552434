/*
 * Callback that receives the auction result once the auction finishes.
 */
package auction;

import model.AuctionLoss;

public interface AuctionListener {
    void onAuctionCompleted(AuctionLoss loss);
}
