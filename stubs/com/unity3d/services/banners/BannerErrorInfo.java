/* Stand-in for the Unity Ads SDK class BannerErrorInfo: only the members this project reads. */
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
