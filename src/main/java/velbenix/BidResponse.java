/*
 * Holds the result of one bid request: the parsed bids, the text of the first bid object and the
 * elapsed time, all fixed at construction.
 */
package velbenix;

import java.util.List;

public class BidResponse {
    private final String firstBid;
    private final List<RemoteBid> bids;
    /**
     * Milliseconds between the caller's start time and the moment BidResponseParser began parsing
     * the response.
     */
    private final long timeTakenMillis;

    public BidResponse(String firstBid, List<RemoteBid> bids, long timeTakenMillis) {
        this.firstBid = firstBid;
        this.bids = bids;
        this.timeTakenMillis = timeTakenMillis;
    }

    public List<RemoteBid> getBids() {
        return bids;
    }

    public long getTimeTakenMillis() {
        return timeTakenMillis;
    }


}
