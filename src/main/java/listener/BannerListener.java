/*
 * Banner load, show, click and close events, without an adapter argument.
 */
package listener;

public interface BannerListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
