/*
 * Runs on the UI thread and loads the adapter's reward video directly if the Mintegral manager is
 * initialised. Otherwise it initialises the SDK with the app id and key, and SdkInitCallback loads
 * the video after success.
 */
package com.jh.mediation.adapters;

class LoadVideoTask implements Runnable {
    final MintegralRewardVideoAdapter adapter;
    final String unitId, appId, appKey;

    LoadVideoTask(MintegralRewardVideoAdapter adapter, String unitId, String appId, String appKey) {
        this.adapter = adapter;
        this.unitId = unitId;
        this.appId = appId;
        this.appKey = appKey;
    }

    @Override
    public void run() {
        try {
            if (MintegralManager.getInstance().isInit()) {
                adapter.loadVideo(unitId);
            } else {
                MintegralManager.getInstance().initSDK(adapter.ctx, appId, appKey, new SdkInitCallback(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
