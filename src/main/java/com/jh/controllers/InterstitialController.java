/*
 * Turns the callbacks of interstitial adapters into calls on the app's InterstitialListener. Load
 * results go to FullScreenController through onAdapterLoaded and onAdapterFailed, and each close
 * also starts load() again.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.mediation.adapters.BaseInterstitialAdapter;

import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;
import listener.InterstitialListener;

/**
 * Interstitial waterfall of a union-0 zone; a close starts the next load.
 */
public class InterstitialController extends FullScreenController implements InterstitialAdListener2 {
    /**
     * Handed to FullScreenController as this controller's adapter key.
     */
    static final String ADAPTER_KEY = "inters";

    private final InterstitialListener listener;

    public InterstitialController(InterstitialAdConfig config, Context ctx, InterstitialListener listener) {
        super(ADAPTER_KEY, config, ctx);
        this.listener = listener;
    }

    public void onConfigChanged(int orientation) {
    }

    @Override
    void onNoFill() {
        if (listener != null) {
            listener.onReceiveAdFailed("no fill");
        }
    }

    @Override
    public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
        // A success that arrives while loading is false is dropped, so it reaches neither
        // onAdapterLoaded nor the listener.
        if (!loading) {
            return;
        }
        onAdapterLoaded();
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error) {
        // The listener is not told here; within this class a load failure reaches it only through
        // onNoFill.
        onAdapterFailed(adapter);
    }

    @Override
    public void onShowAd(BaseInterstitialAdapter adapter) {
        if (listener != null) {
            listener.onShowAd();
        }
    }

    @Override
    public void onClickAd(BaseInterstitialAdapter adapter) {
        if (listener != null) {
            listener.onClickAd();
        }
    }

    @Override
    public void onCloseAd(BaseInterstitialAdapter adapter) {
        if (listener != null) {
            listener.onCloseAd();
        }
        // The app hears of the close before load() runs, and the next load then begins at once.
        load();
    }
}
