/*
 * Callbacks an ad source fires as an ad moves through request, bidding, loading, showing, reward,
 * click and close.
 */
package ads;

public interface AdEventListener {
    void onAdLoaded();

    void onAdLoadFailed();

    void onAdShow();

    void onAdShowFailed(String errorMessage);

    void onAdBidAuction();

    void onAdBidPrice(int price);

    void onAdRewarded(String adSource);

    void onAdRequest();

    void onAdClosed();

    void onAdCompleted();

    void onAdClick();
}
