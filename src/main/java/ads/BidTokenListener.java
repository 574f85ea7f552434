/*
 * Callback that receives the two bidder tokens once a token fetch finishes.
 */
package ads;

public interface BidTokenListener {
    void onBidTokenReady(String applovinToken, String facebookToken);
}
