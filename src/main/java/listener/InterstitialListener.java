/*
 * Interstitial events that a caller of AdsController receives: load result with error text, show,
 * click and close.
 */
package listener;

public interface InterstitialListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
