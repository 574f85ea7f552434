package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jh.mediation.adapters.BaseAdapter;
import com.jh.mediation.adapters.BaseInterstitialAdapter;

import java.util.ArrayList;
import java.util.List;

import config.AdzConfig2;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;
import listener.InterstitialListener;

/**
 * Interstitial waterfall of a union-0 zone: adapters are requested one at a time until one
 * fills; show plays the first loaded one, and a close starts the next load.
 */
public class InterstitialController implements InterstitialAdListener2 {
    static final String ADAPTER_KEY = "inters";

    private InterstitialAdConfig config;
    private final Context ctx;
    private final InterstitialListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<BaseAdapter> adapters = new ArrayList<>();
    private int index;
    private boolean loading;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            requestNext();
        }
    };

    public InterstitialController(InterstitialAdConfig config, Context ctx, InterstitialListener listener) {
        this.config = config;
        this.ctx = ctx;
        this.listener = listener;
    }

    public void load() {
        if (config == null || loading || isLoaded()) {
            return;
        }
        finishAdapters();
        adapters = AdapterLoader.createAdapters(ADAPTER_KEY, config, new Object[]{ctx, config}, this);
        loading = true;
        index = -1;
        requestNext();
    }

    private void requestNext() {
        handler.removeCallbacks(timeOutRunnable);
        while (++index < adapters.size()) {
            BaseAdapter adapter = adapters.get(index);
            adapter.handle(0);
            if (!adapter.isLoadFaile()) {
                handler.postDelayed(timeOutRunnable, adapter.getReqOutTime());
                return;
            }
        }
        loading = false;
        if (listener != null) {
            listener.onReceiveAdFailed("no fill");
        }
    }

    public boolean isLoaded() {
        for (BaseAdapter adapter : requestedAdapters()) {
            if (adapter.isLoaded()) {
                return true;
            }
        }
        return false;
    }

    public void show() {
        for (BaseAdapter adapter : requestedAdapters()) {
            if (adapter.isLoaded()) {
                adapter.startShowAd();
                return;
            }
        }
    }

    public void onConfigChanged(int orientation) {
    }

    /** The adapters of the current round that have been asked for an ad. */
    private List<BaseAdapter> requestedAdapters() {
        return adapters.subList(0, Math.min(index + 1, adapters.size()));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BaseAdapter adapter : adapters) {
            adapter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        return false;
    }

    public void pause() {
        for (BaseAdapter adapter : adapters) {
            adapter.onPause();
        }
    }

    public void resume() {
        for (BaseAdapter adapter : adapters) {
            adapter.onResume();
        }
    }

    /** A null config means the zone is gone: loading stops. Otherwise it is used from the next load. */
    public void reSetConfig(AdzConfig2 config) {
        this.config = (InterstitialAdConfig) config;
        if (config == null) {
            handler.removeCallbacksAndMessages(null);
            loading = false;
            finishAdapters();
        }
    }

    private void finishAdapters() {
        for (BaseAdapter adapter : adapters) {
            adapter.stopLoad();
            adapter.finish();
        }
        adapters = new ArrayList<>();
    }

    @Override
    public void onReceiveAdSuccess(BaseInterstitialAdapter adapter) {
        if (!loading) {
            return;
        }
        handler.removeCallbacks(timeOutRunnable);
        loading = false;
        if (listener != null) {
            listener.onReceiveAdSuccess();
        }
    }

    @Override
    public void onReceiveAdFailed(BaseInterstitialAdapter adapter, String error) {
        if (loading && index < adapters.size() && adapters.get(index) == adapter) {
            requestNext();
        }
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
        load();
    }
}
