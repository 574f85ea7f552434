/*
 * Sets up ad networks once at app start. initApplication reads the adapter classes that
 * AdsController lists under "app" and builds each one through its public no-argument constructor.
 * Each instance that starts is kept, gets initApp once, then gets initAppPlatID once per distinct
 * platform ID found in AdsController's zone configs. resume later forwards onResume to every kept
 * instance. The base methods are empty hooks, so a subclass overrides only the ones it needs.
 */
package com.jh.mediation.adapters;

import android.app.Application;
import android.content.Context;

import com.jh.sdk.AdsController;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.AdzConfig2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DAUAdsAppManager {
    private static String TAG = "DAUAdsApp";
    static DAUAdsAppManager instance;
    /**
     * Filled by initApplication and walked by resume on the same instance.
     */
    private List<DAUAdsAppManager> mDAUAdsAppList = new ArrayList<>();

    public static DAUAdsAppManager getInstance() {
        if (instance == null) {
            synchronized (DAUAdsAppManager.class) {
                if (instance == null) {
                    instance = new DAUAdsAppManager();
                }
            }
        }
        return instance;
    }

    public void initApp(Application application){
    }

    public void initAppPlatID(Application application, AdPlatConfig adPlatConfig)
    {
    }

    public void initApplication(Application application) {
        List<Class<?>> classes = AdsController.getInstance().getAdapterClass().get("app");
        LogUtil.LogDByDebug(TAG + " initAppComplete apps : " + classes);
        if (classes == null || classes.size() < 1) {
            return;
        }
        // An empty parameter list selects the public no-argument constructor; a class without one
        // throws, and the catch below logs it and goes on to the next class.
        Class<?>[] parameterTypes = new Class[]{};
        for (int index = 0; index < classes.size(); index++) {
            try {
                Class<?> cls = classes.get(index);
                Object object = cls.getConstructor(parameterTypes).newInstance();
                // The cast fails for a class that does not extend this one, and that class is
                // skipped; an instance joins the list only after its initApp returns.
                DAUAdsAppManager  dauAdsAppManager = (DAUAdsAppManager) object;
                dauAdsAppManager.initApp(application);
                mDAUAdsAppList.add(dauAdsAppManager);
                initApp(application, dauAdsAppManager);
            } catch (Exception e) {
                LogUtil.LogDByDebug(TAG + " initAppComplete Exception e : " + e.getMessage());
            }
        }
    }

    public void onResume(Context context){

    }

    public void resume(Context context){
        if(mDAUAdsAppList != null && mDAUAdsAppList.size() > 0){
            for(int i = 0 ;i < mDAUAdsAppList.size(); i++){
                mDAUAdsAppList.get(i).onResume(context);
            }
        }
    }

    private void initApp(Application application, DAUAdsAppManager dauAdsAppManager){
        Map<String, AdzConfig2> adzConfigs = AdsController.getInstance().adzConfigs;
        if (adzConfigs == null) {
            return;
        }
        // Holds the platform IDs already passed to this subclass and is rebuilt on every call.
        // Example: zones listing 111, 647, then 111 again give exactly two initAppPlatID calls,
        // for 111 and 647.
        ArrayList<Integer> list = new ArrayList<>();
        for (Map.Entry<String, AdzConfig2> adzConfig2Entry: adzConfigs.entrySet()) {
            AdzConfig2 adzConfig2 = adzConfig2Entry.getValue();
            if (adzConfig2 == null) {
                continue;
            }
            List<AdPlatConfig> adPlatConfigs = adzConfig2.adPlatDistribConfigs;
            if (adPlatConfigs == null || adPlatConfigs.size() < 1) {
                continue;
            }
            for (int index = 0; index < adPlatConfigs.size(); index++) {
                AdPlatConfig adPlatConfig = adPlatConfigs.get(index);
                if (!list.contains(adPlatConfig.platId)) {
                    list.add(adPlatConfig.platId);
                    dauAdsAppManager.initAppPlatID(application, adPlatConfig);
                }
            }
        }

    }

    public interface InitListener {
        void onInitSucceed();
    }
}
