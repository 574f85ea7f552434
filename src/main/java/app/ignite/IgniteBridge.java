/*
 * Groups a service API handle, an ad config and an IgniteCallback built from this object; the
 * callback is constructed while serviceApi is still null.
 */
package app.ignite;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import ignitecallback.IgniteCallback;

import igniteconfig.IgniteAdConfig;

public final class IgniteBridge {

    public IIgniteServiceAPI serviceApi;
    public IgniteCallback bridgeHandler;
    public IgniteAdConfig adConfig;

    public IgniteBridge(IIgniteServiceAPI serviceApi, IgniteAdConfig adConfig) {
        this.adConfig = adConfig;
        bridgeHandler = new IgniteCallback(this);
        this.serviceApi = serviceApi;
    }
    
}
