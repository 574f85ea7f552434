/*
 * A Runnable that carries the manager, context and Helium credentials to the async runner. When
 * run, it calls HeliumSdk.start with a HeliumInitListener that reports back through this task's
 * fields.
 */
package com.jh.mediation.adapters;

import android.content.Context;

import com.chartboost.heliumsdk.HeliumSdk;

class HeliumStartTask implements Runnable {
    final Context context;
    final String appId;
    final String appSignature;
    final ChartboostInitManager manager;

    HeliumStartTask(ChartboostInitManager manager, Context ctx, String id, String signature) {
        this.manager = manager;
        context = ctx;
        appId = id;
        appSignature = signature;
    }

    @Override
    public void run() {
        HeliumSdk.start(context, appId, appSignature,new HeliumInitListener(this));
    }
}
