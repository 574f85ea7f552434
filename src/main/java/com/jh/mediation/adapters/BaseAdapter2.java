package com.jh.mediation.adapters;

import android.content.Context;

import adconfig.AdPlatConfig;
import adconfig.InterstitialAdConfig;
import adlistener.AdCoreListener;

/**
 * Adds nothing to BaseInterstitialAdapter; the constructor passes every argument straight through.
 */
public abstract class BaseAdapter2 extends BaseInterstitialAdapter{

    public BaseAdapter2(Context ctx, InterstitialAdConfig config, AdPlatConfig platConfig, AdCoreListener adCoreListener) {
        super(ctx, config, platConfig, adCoreListener);
    }
}
