/*
 * Abstract base for one bidding ad source. Subclasses must supply listener wiring, container,
 * load, show and destroy, while price, preload and bid notification default to doing nothing.
 */
package ads;

import android.view.ViewGroup;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

import bids.AdRequest2;

public abstract  class BidAdapter {


    public double getPrice() {
        // The default price of 0 means no bid unless a subclass overrides it.
        return 0;
    }

    /**
     * The default never counts down the latch, so a caller awaiting it blocks until its own
     * timeout.
     */
    public void preLoadAd(CountDownLatch countDownLatch) {

    }

    public abstract void destroy();

    public abstract void setRootView(ViewGroup container);

    public abstract void setListener(AdEventListener adEventListener);

    public abstract void showAd();

    public abstract void loadAd(AdRequest2 bidResult);

    public void notifyBid(boolean success,double price,int roundNum, Map<String, Object> localExtras) {
    }
}
