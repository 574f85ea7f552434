package com.jh.controllers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.jh.mediation.adapters.BaseAdapter;
import com.jh.mediation.adapters.VideoAdapter;
import com.jh.sdk.ServerReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import config.AdConfigApplovin;
import config.AdzConfig2;
import listener.AdListener2;
import listener.VideoListener;

/**
 * Video waterfall of a union-0 zone (rewarded or insert video): adapters are requested one at a
 * time until one fills, and show plays the first loaded one. An adapter loads its next video by
 * itself after a close; if that fails, the waterfall runs again.
 */
public class VideoController implements AdListener2 {
    static final String ADAPTER_KEY = "video";

    private AdConfigApplovin config;
    private final Context ctx;
    private final VideoListener listener;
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

    public VideoController(AdConfigApplovin config, Context ctx, VideoListener listener) {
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
            listener.onVideoAdFailedToLoad("no fill");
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
        this.config = (AdConfigApplovin) config;
        if (config == null) {
            handler.removeCallbacksAndMessages(null);
            loading = false;
            finishAdapters();
        }
    }

    public void reportVideoRequest() {
        report("&upType=5");
    }

    public void reportVideoClick() {
        report("&upType=12");
    }

    public void reportVideoBack() {
        report("&upType=6");
    }

    private void report(String suffix) {
        if (config == null) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", config.adzType);
        param.put("adzId", config.adzId);
        param.put("setId", config.setId);
        param.put("flowGroupId", config.flowGroupId);
        param.put("rotaId", config.rotaId);
        ServerReporter.getInstance().reportSever(ServerReporter.getInstance().getParam(param) + suffix);
    }

    private void finishAdapters() {
        for (BaseAdapter adapter : adapters) {
            adapter.stopLoad();
            adapter.finish();
        }
        adapters = new ArrayList<>();
    }

    @Override
    public void onVideoAdLoaded(VideoAdapter adapter) {
        handler.removeCallbacks(timeOutRunnable);
        loading = false;
        if (listener != null) {
            listener.onVideoAdLoaded();
        }
    }

    @Override
    public void onVideoAdFailedToLoad(VideoAdapter adapter, String error) {
        if (!loading) {
            load();
        } else if (index < adapters.size() && adapters.get(index) == adapter) {
            requestNext();
        }
    }

    @Override
    public void onVideoStarted(VideoAdapter adapter) {
        if (listener != null) {
            listener.onVideoStarted();
        }
    }

    @Override
    public void onVideoCompleted(VideoAdapter adapter) {
        if (listener != null) {
            listener.onVideoCompleted();
        }
    }

    @Override
    public void onVideoRewarded(VideoAdapter adapter, String rewardType) {
        if (listener != null) {
            listener.onVideoRewarded(rewardType);
        }
    }

    @Override
    public void onVideoAdClosed(VideoAdapter adapter) {
        if (listener != null) {
            listener.onVideoAdClosed();
        }
    }

    @Override
    public void onVideoAdClicked(VideoAdapter adapter) {
        if (listener != null) {
            listener.onVideoAdClick();
        }
    }
}
