package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jh.mediation.adapters.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import config.AdzConfig2;

/**
 * Waterfall of a union-0 full-screen zone: adapters are requested one at a time until one fills,
 * and show plays the first loaded one. A round that ends with no fill is tried again with the same
 * adapters after RETRY_DELAY, until one fills.
 */
abstract class FullScreenController {
    /** As AdmobManager's DELAY_TIME. */
    private static final long RETRY_DELAY = 30000;
    private final String adapterKey;
    AdzConfig2 config;
    private final Context ctx;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<BaseAdapter> adapters = new ArrayList<>();
    private int index;
    boolean loading;

    private final Runnable timeOutRunnable = new Runnable() {
        @Override
        public void run() {
            requestNext();
        }
    };

    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            if (config != null && !loading && !isLoaded()) {
                loading = true;
                index = -1;
                requestNext();
            }
        }
    };

    FullScreenController(String adapterKey, AdzConfig2 config, Context ctx) {
        this.adapterKey = adapterKey;
        this.config = config;
        this.ctx = ctx;
    }

    /** Every adapter of the round failed. */
    abstract void onNoFill();

    public void load() {
        if (config == null || loading || isLoaded()) {
            return;
        }
        handler.removeCallbacks(retryRunnable);
        finishAdapters();
        adapters = AdapterLoader.createAdapters(adapterKey, config, new Object[]{ctx, config}, this);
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
        handler.postDelayed(retryRunnable, RETRY_DELAY);
        onNoFill();
    }

    /** An adapter filled: the round ends. */
    void onAdapterLoaded() {
        handler.removeCallbacks(timeOutRunnable);
        loading = false;
    }

    /** The adapter being asked failed: the next one is asked. */
    void onAdapterFailed(BaseAdapter adapter) {
        if (loading && index < adapters.size() && adapters.get(index) == adapter) {
            requestNext();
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
        this.config = config;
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
}
