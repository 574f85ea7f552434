/* Stand-in for the Yandex Mobile Ads SDK interface InitializationListener: only the members this project calls; plain local behaviour. */
package com.yandex.mobile.ads.common;

public interface InitializationListener {
    void onInitializationCompleted();
}
