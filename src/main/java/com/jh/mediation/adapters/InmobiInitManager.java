/*
 * Singleton that starts the InMobi SDK on the main thread with a GDPR consent JSON object.
 * initPlatforSDK calls initInmobiSDK directly on the main looper and otherwise posts it there. For
 * EEA users the consent keys are filled from the AdSdkUtils checks. The object then goes to
 * InMobiSdk.init together with FIRSTID, and the completion callback routes to OnInitFaile or
 * OnInitSuccess. setConsetObject replaces the object the next init will send.
 */
package com.jh.mediation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.jh.utils.AdSdkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InmobiInitManager extends AppInitManager {
    static  InmobiInitManager instance;

    private InmobiInitManager(){
        TAG="InmobiInitManager ";
    }

    public static InmobiInitManager getInstance() {
        // The lock is taken only while no instance exists; later calls return the stored one.
        if (null == instance) {
            synchronized (InmobiInitManager.class) {
                if (null == instance) {
                    instance = new InmobiInitManager();
                }
            }
        }
        return instance;
    }

    /**
     * The object lives across init calls, so keys put here stay and are overwritten by the next
     * EEA init.
     */
    private JSONObject consentObject=new JSONObject();
    @Override
    public void initPlatforSDK(final Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            initInmobiSDK(context);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initInmobiSDK(context);
                }
            });
        }
    }

    private void initInmobiSDK(Context context) {
        boolean isEea = AdSdkUtils.getInstance().isLocationEea(context);
        boolean consent =AdSdkUtils.getInstance().isAllowPersonalAds(context);

        // Outside the EEA no keys are added, and the SDK receives whatever the object already
        // holds: empty unless it was set or filled earlier.
        if(isEea) {
            try {
                if (consent) {
                    consentObject.put("gdpr_consent_available", true);
                } else {
                    consentObject.put("gdpr_consent_available", false);
                }
                consentObject.put("gdpr", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // FIRSTID and the callbacks OnInitFaile and OnInitSuccess come from AppInitManager.
        InMobiSdk.init(context, FIRSTID,consentObject, new SdkInitializationListener() {
            @Override
            public void onInitializationComplete(@Nullable Error error) {
                if (null != error) {
                    // Unable to initialize SDK due to reason priented in error.
                    initErrorMsg = error.getMessage();
                    OnInitFaile(error);
                } else {
                    // SDK initialized successfully. You can now make ad requests.
                    OnInitSuccess("");
                }
            }
        });
    }

    @Override
    public void updatePrivacyStates() {

    }

    public void setConsetObject(JSONObject consetObject) {
        this.consentObject = consetObject;
    }

    public void setChildDirected(boolean directed) {
        InMobiSdk.setIsAgeRestricted(directed);
    }
}
