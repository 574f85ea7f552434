/* Stand-in for the Unity Ads SDK interface IUnityAdsInitializationListener: only the members this project implements. */
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
