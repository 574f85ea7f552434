/*
 * BannerController runs rounds on a main-looper handler: each round asks AdapterLoader for fresh
 * adapters, and index walks them in order. Two runnables drive the timing: the timeout moves to
 * the next adapter and the refresh starts a new round. isRequesting drops callbacks from any
 * adapter that is not the one currently being asked. The filled adapter is kept as shownAdapter
 * across rounds, so its banner stays visible until another adapter fills. show and close switch
 * isShowing, which gates every round.
 */
package com.jh.controllers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jh.mediation.adapters.BannerAdapter;
import com.jh.mediation.adapters.BaseAdapter;
import com.jh.utils.LogUtil;
import com.jh.view.BannerContainer;

import java.util.ArrayList;
import java.util.List;

import config.BannerConfig;
import listener.BannerAdListener2;
import listener.BannerListener;

/**
 * Banner waterfall of a union-0 zone. Its adapters are requested one at a time until one fills;
 * that adapter's view stays in the container until the refresh time, when a new round starts.
 * When every adapter fails, the round is tried again after the zone's refresh time.
 */
public class BannerController implements BannerAdListener2 {
    /**
     * The format key under which banner adapter classes are registered.
     */
    static final String ADAPTER_KEY = "banner";

    private BannerConfig config;
    private final Context ctx;
    private final BannerListener listener;
    private final BannerContainer adView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<BaseAdapter> adapters = new ArrayList<>();
    /**
     * -1 before a round's first request; set to the list size after a fill, so later callbacks no
     * longer match.
     */
    private int index;
    private BannerAdapter shownAdapter;
    private boolean isShowing;
    /**
     * Fixed at the first show; later calls while showing do not change it.
     */
    private boolean highSdkMemory;

    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            requestAds();
        }
    };

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            requestNext();
        }
    };

    public BannerController(BannerConfig config, Context ctx, BannerListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.listener = listener;
        adView = new BannerContainer(ctx);
    }

    public View getAdView() {
        return adView;
    }

    public void show() {
        show(false);
    }

    /**
     * Visibility is restored on every call, but a second call while showing neither restarts the
     * round nor changes highSdkMemory.
     */
    public void show(boolean highSdkMemory) {
        adView.setVisibility(View.VISIBLE);
        if (isShowing) {
            return;
        }
        isShowing = true;
        this.highSdkMemory = highSdkMemory;
        requestAds();
    }

    public void close() {
        isShowing = false;
        // Removes both pending runnables, so no round starts after close.
        handler.removeCallbacksAndMessages(null);
        for (BaseAdapter adapter : adapters) {
            adapter.finish();
        }
        if (shownAdapter != null) {
            shownAdapter.finish();
            shownAdapter = null;
        }
        adapters = new ArrayList<>();
        adView.removeAllViews();
        adView.setVisibility(View.GONE);
    }

    public boolean onBackPressed() {
        // The back key is never consumed here.
        return false;
    }

    public void pause() {
        if (shownAdapter != null) {
            shownAdapter.onPause();
        }
    }

    public void resume() {
        if (shownAdapter != null) {
            shownAdapter.onResume();
        }
    }

    /** The new config takes effect from the next round. */
    public void reSetConfig(BannerConfig config) {
        this.config = config;
    }

    private void requestAds() {
        // Removed first so a manual show and a pending refresh cannot both start a round.
        handler.removeCallbacks(refreshRunnable);
        if (!isShowing) {
            return;
        }
        for (BaseAdapter adapter : adapters) {
            // The shown adapter is spared because its view stays in the container until a new fill
            // replaces it.
            if (adapter != shownAdapter) {
                adapter.finish();
            }
        }
        adapters = AdapterLoader.createAdapters(ADAPTER_KEY, config, new Object[]{adView, ctx, config}, this);
        index = -1;
        requestNext();
    }

    private void requestNext() {
        handler.removeCallbacks(timeOutRunnable);
        // High-memory banners are skipped unless show(true) allowed them; a false handle(0) moves
        // straight to the next adapter without waiting.
        while (++index < adapters.size()) {
            BannerAdapter adapter = (BannerAdapter) adapters.get(index);
            if (adapter.isHighMemoryBanner() && !highSdkMemory) {
                continue;
            }
            if (adapter.handle(0)) {
                // If no callback arrives within getReqOutTime, timeOutRunnable asks the next
                // adapter, and isRequesting ignores the late one.
                handler.postDelayed(timeOutRunnable, adapter.getReqOutTime());
                return;
            }
        }
        LogUtil.LogDByDebug("BannerController no fill adzId : " + config.adzId);
        if (listener != null) {
            listener.onReceiveAdFailed("no fill");
        }
        // banRefreshTime is in seconds, so 30 retries after 30000 ms; zero or less means no retry
        // after a no-fill round.
        if (config.banRefreshTime > 0) {
            handler.postDelayed(refreshRunnable, (long) (config.banRefreshTime * 1000));
        }
    }

    private boolean isRequesting(BannerAdapter adapter) {
        // Only the adapter at the current index counts, and only while showing.
        return isShowing && index >= 0 && index < adapters.size() && adapters.get(index) == adapter;
    }

    @Override
    public void onReceiveAdSuccess(BannerAdapter adapter) {
        if (!isRequesting(adapter)) {
            return;
        }
        handler.removeCallbacks(timeOutRunnable);
        if (shownAdapter != null && shownAdapter != adapter) {
            shownAdapter.finish();
        }
        shownAdapter = adapter;
        // Setting index to the size ends the round.
        index = adapters.size();
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
        // The adapter's refresh time is passed to postDelayed as milliseconds, unlike the zone's
        // banRefreshTime in seconds.
        int refreshTime = adapter.getBannerRefreshTime();
        if (refreshTime > 0) {
            handler.postDelayed(refreshRunnable, refreshTime);
        }
    }

    @Override
    public void onReceiveAdFailed(BannerAdapter adapter, String error) {
        if (!isRequesting(adapter)) {
            return;
        }
        // The failed adapter is finished before the next is asked, so it holds no resources during
        // the rest of the round.
        adapter.finish();
        requestNext();
    }

    @Override
    public void onShowAd(BannerAdapter adapter) {
        // Show and click events are not filtered by isRequesting; any adapter's event reaches the
        // listener.
        if (listener != null) {
            listener.onShowAd();
        }
    }

    @Override
    public void onClickAd(BannerAdapter adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(BannerAdapter adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
        // Closing after the listener call hides the container and stops refreshes until show is
        // called again.
        close();
    }
}
