/*
 * Connects one bid-capable ad controller to the BaseAdapter mediation framework. Load, preload,
 * root-view, show, price and bid-result calls are passed on to mCurrentAdController. The
 * controller's events come back through adapterBidAdListener, which drops repeated events, calls
 * the matching BaseAdapter report methods and relays each event to controllerBidAdListener. The
 * flags isLoadBack, isShown and isAdClosed carry that per-ad state between calls.
 * mCurrentAdController must be set before any delegating call, and setConfig must run before
 * events arrive, because log reads adzConfig.adzType.
 */
package com.jh.bidadapter;

import android.view.ViewGroup;

import com.jh.mediation.adapters.BaseAdapter;
import com.jh.utils.FullScreenManager;
import com.jh.utils.LogUtil;

import ads.AdEventListener;
import ads.BidAdController;

import adconfig.AdPlatConfig;
import adconfig.AdzConfig2;
import adconfig.BidConfig;

import bidding.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class BidAdapter extends BaseAdapter {
    protected String mAppId;
    protected String mPlacementId;
    protected BidConfig bidConfig;
    /**
     * Every ad operation goes to this controller, and no method here assigns it, so it must be set
     * before setAdListener, loadAd, preLoadAd, setRootView, showAd or finish, which use it without
     * a null check.
     */
    protected BidAdController mCurrentAdController;
    /**
     * The outward listener. Each relay checks it for null, so events that arrive before
     * setAdListener are still reported but not forwarded.
     */
    protected AdEventListener controllerBidAdListener;
    String logTag = "DAUBidAdapter";
    protected boolean isCheck = false;
    /**
     * Becomes true once a load result (success or failure) is delivered; the first of onAdLoaded
     * or onAdLoadFailed wins and later ones are dropped until loadAd, preLoadAd, onAdRequest or
     * onAdClosed clears it.
     */
    boolean isLoadBack = false;
    /**
     * showAd resets it, so onAdShow is handled at most once per showAd call.
     */
    boolean isShown = false;
    long lastClickTime = 0;
    /**
     * Set by customClose and cleared by addFullScreenView; it keeps onAdClosed from going out
     * twice and blocks a show event that arrives after the close.
     */
    private boolean isAdClosed;
    boolean isResumed = true;

    /**
     * Puts adapterBidAdListener on the controller, so controller events pass through this
     * adapter's filtering and reporting before they reach the stored listener.
     */
    public void setAdListener(AdEventListener controllerBidAdListener) {
        this.controllerBidAdListener = controllerBidAdListener;
        mCurrentAdController.setListener(adapterBidAdListener);
    }

    /**
     * adPlatConfig is built from bidConfig's platformId and adIdVals; the parameter is not stored
     * in the bidConfig field.
     */
    public void setConfig(AdzConfig2 adzConfig, BidConfig bidConfig) {
        this.adzConfig = adzConfig;
        this.adPlatConfig = getPlatConfig(bidConfig);
    }

    private AdPlatConfig getPlatConfig(BidConfig bidConfig) {
        AdPlatConfig adPlatConfig = new AdPlatConfig();
        adPlatConfig.platId = bidConfig.platformId;
        adPlatConfig.adIdVals = bidConfig.adIdVals;
        return adPlatConfig;
    }

    public void loadAd(AdRequest2 data) {
        // Cleared before delegating, so this request's result is accepted even if an earlier
        // request already set the flag.
        isLoadBack = false;
        mCurrentAdController.loadAd(data);
    }

    public void preLoadAd(CountDownLatch countDownLatch) {
        isLoadBack = false;
        mCurrentAdController.preLoadAd(countDownLatch);
    }

    public void setRootView(ViewGroup banner) {
        mCurrentAdController.setRootView(banner);
    }

    /**
     * isShown is reset and the overlay added (which also clears isAdClosed) before the controller
     * shows, so an onAdShow fired during showAd is forwarded once.
     */
    public void showAd() {
        isShown = false;
        addFullScreenView();
        mCurrentAdController.showAd();
    }

    /**
     * An adapter without a controller bids 0.
     */
    public double getBidPrice() {
        if (mCurrentAdController == null) {
            return 0;
        }
        return mCurrentAdController.getPrice();
    }

    public void receiveBidResult(boolean isWin, double d, int newPrice, Map<String, Object> map) {
        if (mCurrentAdController != null) {
            mCurrentAdController.notifyBid(isWin, d, newPrice, map);
        }
    }

    private void log(String msg) {
        // Throws NullPointerException if setConfig has not supplied adzConfig.
        LogUtil.LogDByDebug(logTag + "-" + adzConfig.adzType + "-" + msg);
    }

    @Override
    public void finish() {
        mCurrentAdController.destroy();
    }

    @Override
    public boolean handle(int msgID) {
        return false;
    }

    @Override
    public void requestTimeOut() {
    }

    @Override
    public void notifyRequestAdSuccess() {
    }

    @Override
    public void notifyRequestAdFail(String msg) {
    }

    @Override
    public void notifyClickAd() {
    }

    @Override
    public void notifyShowAd() {
    }

    @Override
    public void notifyShowAdError(int adTypeInt, String errorMsg) {
        reportShowAdError(adTypeInt, errorMsg);
    }

    @Override
    public void onResume() {
        isResumed = true;
    }

    @Override
    public void onPause() {
        isResumed = false;
    }

    /**
     * A second call does nothing. This lets the overlay touch and the controller's onAdClosed both
     * lead here with only one close sent.
     */
    private void customClose() {
        if (isAdClosed) {
            return;
        }
        isAdClosed = true;
        if (controllerBidAdListener != null) {
            controllerBidAdListener.onAdClosed();
        }
        // Runs even when no listener is set, so the overlay is removed in every first close.
        FullScreenManager.getInstance(ctx).removeFullScreenView();
    }

    public void addFullScreenView() {
        isAdClosed = false;
        if (adzConfig != null) {
            int adzType = adzConfig.adzType;
            // Only adzType 1 and 4 get the touch-to-close overlay; for other types customClose is
            // reached only through the controller's onAdClosed.
            if (adzType == 1 || adzType == 4) {
                FullScreenManager.getInstance(ctx).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                    @Override
                    public void onTouchCloseAd() {
                        customClose();
                    }
                });
            }
        }
    }

    public AdEventListener adapterBidAdListener = new AdEventListener() {
        @Override
        public void onAdRequest() {
            log(" onAdRequest ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRequest();
            }
            reportRequestAd();
            // Cleared after reporting, so the load result for this new request is accepted.
            isLoadBack = false;
        }

        @Override
        public void onAdLoaded() {
            log(" onAdLoaded isLoadBack : " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoaded();
            }
            reportRequest();
        }

        @Override
        public void onAdBidAuction() {
        }

        @Override
        public void onAdBidPrice(int newPrice) {
        }

        @Override
        public void onAdLoadFailed() {
            log(" onAdLoadFailed isLoadBack: " + isLoadBack);
            if (isLoadBack) {
                return;
            }
            isLoadBack = true;
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdLoadFailed();
            }
            reportRequestAdFail("");
        }

        @Override
        public void onAdShow() {
            log(" onAdShow ");
            if (isShown) {
                return;
            }
            isShown = true;
            // A show that arrives after a close, for example after an overlay touch, sets isShown
            // but is neither forwarded nor reported.
            if (isAdClosed) {
                return;
            }
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShow();
            }
            reportShow();

        }

        @Override
        public void onAdClick() {
            log(" onAdClick ");
            lastClickTime = System.currentTimeMillis();
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdClick();
            }
            reportClick();
        }

        @Override
        public void onAdClosed() {
            log(" onAdClosed isAdClosed : " + isAdClosed);
            // Clearing isLoadBack lets the next load result through; customClose handles any
            // repeated close.
            isLoadBack = false;
            customClose();
        }

        @Override
        public void onAdShowFailed(String msg) {
            log(" onAdShowFailed ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdShowFailed(msg);
            }
        }

        @Override
        public void onAdCompleted() {
            log(" onAdCompleted ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdCompleted();
            }
            reportVideoCompletedAd();
        }

        @Override
        public void onAdRewarded(String msg) {
            log(" onAdRewarded ");
            if (controllerBidAdListener != null) {
                controllerBidAdListener.onAdRewarded(msg);
            }
        }
    };

    /**
     * Marks the load result as delivered, so later onAdLoaded or onAdLoadFailed calls from the
     * controller are dropped until a new load clears the flag.
     */
    public void setLoadBack() {
        isLoadBack = true;
    }

    public boolean isCheck() {
        return isCheck;
    }
}
