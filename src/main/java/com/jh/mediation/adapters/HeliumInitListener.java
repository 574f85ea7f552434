/*
 * Receives the result of HeliumSdk.start for one HeliumStartTask and writes it into the task's
 * manager. Both outcomes clear isHeliumRequesting, so a failed start can be retried. Only success
 * sets isHeliumInit and applies GDPR settings through configSdk.
 */
package com.jh.mediation.adapters;

import com.chartboost.heliumsdk.HeliumSdk;

class HeliumInitListener implements HeliumSdk.HeliumSdkListener {
    final HeliumStartTask task;

    HeliumInitListener(HeliumStartTask task) {
        this.task = task;
    }

    @Override
    public void didInitialize(final Error error) {
        if (error != null) {
            task.manager.isHeliumInit = false;
            task.manager.isHeliumRequesting = false;
            task.manager.log( "Helium SDK failed to initialize. Reason: " + error.getMessage());
        } else {
            task.manager.isHeliumInit = true;
            task.manager.isHeliumRequesting = false;
            task.manager.log("Helium SDK initialized successfully");
            task.manager.configSdk(task.context);
        }
    }
}
