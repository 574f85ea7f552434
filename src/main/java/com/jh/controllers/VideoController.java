/*
 * Relays the events of video adapters to the app's VideoListener and hands load results to
 * FullScreenController through onAdapterLoaded and onAdapterFailed. Unlike the interstitial
 * controller, a loaded callback is passed on whether or not a load is running. A failure outside a
 * run calls load() instead of onAdapterFailed. The three report methods send zone-level events
 * straight to ServerReporter, with no adapter involved.
 */
package com.jh.controllers;

import android.content.Context;

import com.jh.mediation.adapters.VideoAdapter;
import com.jh.sdk.ServerReporter;

import java.util.HashMap;

import config.AdConfigApplovin;
import listener.AdListener2;
import listener.VideoListener;

/**
 * Video waterfall of a union-0 zone (rewarded or insert video). An adapter loads its next video by
 * itself after a close; if that fails, the waterfall runs again.
 */
public class VideoController extends FullScreenController implements AdListener2 {
    /**
     * Handed to FullScreenController as this controller's adapter key.
     */
    static final String ADAPTER_KEY = "video";

    private final VideoListener listener;

    public VideoController(AdConfigApplovin config, Context ctx, VideoListener listener) {
        super(ADAPTER_KEY, config, ctx);
        this.listener = listener;
    }

    @Override
    void onNoFill() {
        if (listener != null) {
            listener.onVideoAdFailedToLoad("no fill");
        }
    }

    /**
     * The upType codes are 5 for a request, 12 for a click and 6 for a back. These reports carry
     * only zone fields and no platformId, unlike the ones BaseAdapter sends.
     */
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
        // Without a zone config nothing is sent.
        if (config == null) {
            return;
        }
        HashMap<String, Object> param = new HashMap<>();
        param.put("adzType", config.adzType);
        param.put("adzId", config.adzId);
        param.put("setId", config.setId);
        param.put("flowGroupId", config.flowGroupId);
        param.put("rotaId", config.rotaId);
        // The query is the app parameters from ServerReporter, then the five zone fields in
        // HashMap order, then the suffix, so it ends in something like "&upType=5".
        ServerReporter.getInstance().reportSever(ServerReporter.getInstance().getParam(param) + suffix);
    }

    @Override
    public void onVideoAdLoaded(VideoAdapter adapter) {
        // There is no loading check here, so a video that an adapter reloads on its own after a
        // close also reaches onAdapterLoaded and the listener.
        onAdapterLoaded();
        if (listener != null) {
            listener.onVideoAdLoaded();
        }
    }

    @Override
    public void onVideoAdFailedToLoad(VideoAdapter adapter, String error) {
        // Outside a run the failure starts a whole new waterfall; inside one it only moves the
        // current run on.
        if (!loading) {
            load();
        } else {
            onAdapterFailed(adapter);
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
