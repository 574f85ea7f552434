/*
 * Process-wide singleton that connects the Tapjoy SDK for the AppInitManager base class and
 * reports the result through OnInitSuccess or OnInitFaile. After a successful connect, users in
 * the EEA get user consent "1" or "0" depending on whether personal ads are allowed, and no
 * consent is set for others. It also caches the Tapjoy user token for bidding and exposes the
 * below-consent-age flag.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.text.TextUtils;

import com.jh.utils.AdSdkUtils;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.Tapjoy;

import java.util.Hashtable;

public class TapjoyInitManager extends AppInitManager {

    public static final String IMPRESSION_ID = "Tapjoy Ad Impression";

    private static TapjoyInitManager instance;
    private volatile boolean canRequestVideo = true;
    private String bidToken = "";

    private TapjoyInitManager() {
        TAG = "TapjoyInitManager ";
    }

    /**
     * Lazily created on first call, with creation done under a class lock.
     */
    public static TapjoyInitManager getInstance() {
        if (instance == null) {
            synchronized (TapjoyInitManager.class) {
                if (instance == null) {
                    instance = new TapjoyInitManager();
                }
            }
        }
        return instance;
    }

    public String getTapJoyToken(){

        // The token is fetched from the SDK only while the cached value is null or empty, so an
        // empty result makes the next call ask again.
        if (TextUtils.isEmpty(bidToken)){

            bidToken =  Tapjoy.getUserToken();
        }

        return bidToken;
    }

    /**
     * 初始化广告平台
     */
    @Override
    public void initPlatforSDK(final Context context) {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();

        // Connects with the base class's FIRSTID and an empty flag table.
        Tapjoy.connect(context, FIRSTID, connectFlags, new TJConnectListener() {
            @Override
            public void onConnectSuccess() {
                boolean isEea = AdSdkUtils.getInstance().isLocationEea(context);
                boolean isAllowPersonalAds = AdSdkUtils.getInstance().isAllowPersonalAds(context);

                TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
                if(isEea){
                    if(!isAllowPersonalAds){
                        privacyPolicy.setUserConsent("0");
                    }else {
                        privacyPolicy.setUserConsent("1");
                    }
                }

                // Success is reported only after the privacy settings above have been applied.
                OnInitSuccess("");
            }

            @Override
            public void onConnectFailure() {
                OnInitFaile("");
            }
        });

    }


    @Override
    public void updatePrivacyStates() {
    }


    /**
     * 儿童定向
     */
    public void setChildDirected(boolean isChild) {

        Tapjoy.getPrivacyPolicy().setBelowConsentAge(isChild);
    }

}
