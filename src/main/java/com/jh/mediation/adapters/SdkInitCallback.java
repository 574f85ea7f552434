/*
 * Resumes a LoadVideoTask after SDK initialisation succeeds by loading its unit on its adapter.
 */
package com.jh.mediation.adapters;

class SdkInitCallback implements MintegralManager.InitListener {
    final LoadVideoTask task;

    SdkInitCallback(LoadVideoTask task) {
        this.task = task;
    }

    @Override
    public void onInitSucceed() {
        task.adapter.loadVideo(task.unitId);
    }
}
