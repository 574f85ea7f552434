/*
 * An abstract interstitial adapter base that adds no behaviour of its own; its only constructor
 * forwards context, zone config, platform config and listener unchanged to
 * BaseInterstitialAdapter.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public abstract class BaseAdapter2 extends BaseInterstitialAdapter{

    public BaseAdapter2(Context ctx, InterstitialAdConfig config, AdPlatConfig platConfig, InterstitialAdListener2 adCoreListener) {
        super(ctx, config, platConfig, adCoreListener);
    }
}
