/*
 * Sends notices for the bids of one request once the auction winner is known. onWin compares each
 * bid's scaled price with the winner's price: a bid with an equal price gets its win URL, and
 * every other bid gets its loss URL with the seat and price macros filled in. A losing bid that
 * was below its own floor reports a jittered floor instead of the winner's price. Each non-empty
 * URL is fetched with HttpClient.get. onLoss does nothing.
 */
package velbenix;

import android.text.TextUtils;

import java.util.List;
import java.util.Locale;

import auction.AuctionContext;
import auction.AuctionLoss;
import bidder.WinNotifier;
import bidlog.BidLog;
import http.HttpClient;

class RemoteNotifier implements WinNotifier {
    private final List<RemoteBid> bids;
    private final String baseUrl;
    private final String placementId;
    private RemoteBid winningBid;

    RemoteNotifier(String baseUrl, String placementId, List<RemoteBid> bids) {
        this.placementId = placementId;
        this.baseUrl = baseUrl;
        this.bids = bids;
    }


    // Adds a random offset of at least 0.001 to the given price
    public static double addPriceJitter(double price) {
        // Math.random()/100 lies in [0, 0.01) and values below 0.001 are raised, so the offset
        // lies in [0.001, 0.01); 5000 becomes somewhere from 5000.001 to 5000.01.
        double jitterValue = Math.random() / 100;
        if (jitterValue < 0.001) {
            jitterValue = 0.001;
        }
        return price + jitterValue;
    }

    private void log(String msg) {
        BidLog.info("RemoteNotifier", msg);
    }

    @Override
    public void onWin(String placementId, AuctionContext winner) {
        if (winner == null) {
            return;
        }
        double winnerPrice = winner.getPrice();
        log(" price " + winnerPrice + " " + this.bids + " " + bids.size());
        if (this.bids != null && this.bids.size() > 0) {
            for (RemoteBid bid : this.bids) {
                if(bid==null){
                    log(" RemoteBid "+bid);
                    continue;
                }
                String noticeUrl;
                boolean isWinner=false;
                // The comparison is exact, so every bid whose price equals the winner's gets a win
                // notice, including more than one bid at the same price.
                if (bid.getPrice() != winnerPrice) {
                    double noticePrice = winnerPrice;
                    if(!bid.isHigherFloorPirce()){
                        // Only this bid's loss notice reports the jittered floor; winnerPrice
                        // stays the winner's price for the later bids.
                        noticePrice = addPriceJitter(bid.getFloorPrice());
                    }
                    // Example: with a winner at 6000, a bid at 5500 above its floor reports
                    // "60.00", while a bid at 4000 with a floor of 5000 reports about
                    // 5000.005/100, which formats as "50.00".
                    noticeUrl = buildNoticeUrl(noticePrice, bid);
                } else {
                    noticeUrl = bid.getWinUrl();
                    isWinner=true;
                }

                // An empty URL, such as the one built for a bid with no lurl, is skipped without
                // any request.
                if (!TextUtils.isEmpty(noticeUrl)) {
                    HttpClient.get(noticeUrl, 1000);
                    if(isWinner) {
                        log(" 竞价胜出调用 " + noticeUrl);
                    }else{
                        log(" 竞价失败调用 " + noticeUrl);
                    }
                }
            }
        }
    }

    @Override
    public void onLoss(String placementId, AuctionLoss lossEntry) {

    }

    /**
     * Starts from the bid's loss URL, puts "waterfall" in the seat macro and puts showPrice/100 in
     * the price macro with two decimals; a null bid gives an empty string.
     */
    public String buildNoticeUrl(double showPrice, RemoteBid bid) {
        if (bid == null) {
            return "";
        }
        String requestUrl =bid.getLossUrl();
        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("${AUCTION_SEAT_ID}")) {
            requestUrl = requestUrl.replace("${AUCTION_SEAT_ID}", "waterfall");
        }

        if (!TextUtils.isEmpty(requestUrl) && requestUrl.contains("${AUCTION_PRICE}")) {
            double ecpmPrice = showPrice / 100;
            log(bid.getBidderName() + " 胜出 ecpm price($):" + ecpmPrice);
            // Locale.US makes the decimal separator a dot whatever the device locale.
            String winPrice = String.format(Locale.US, "%.2f", ecpmPrice);
            requestUrl = requestUrl.replace("${AUCTION_PRICE}", winPrice);
        }

        return requestUrl;
    }

    public void setWinningBid(RemoteBid winningBid) {
        this.winningBid = winningBid;
    }
}
