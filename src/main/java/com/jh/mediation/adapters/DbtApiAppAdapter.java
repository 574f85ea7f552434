/*
 * App lifecycle hooks for the DBT API platform: initApp and onResume each log and then call
 * initApiSdk, which removes old cached sources through ComAssetsFile.deleteOldSource, so that
 * cleanup runs at start-up and again on every resume.
 */
package com.jh.mediation.adapters;

import android.app.Application;
import android.content.Context;

import com.valdarix.api.file.ComAssetsFile;
import com.jh.utils.LogUtil;

public class DbtApiAppAdapter extends DAUAdsAppManager {


    private static String TAG = "DBTApiApp";

    private void initApiSdk (Context context){
        ComAssetsFile.deleteOldSource();
    }


    @Override
    public void initApp(Application application) {
        LogUtil.LogD(TAG +" initApp");
        Context context = application.getBaseContext();
        initApiSdk(context);
    }

    @Override
    public void onResume(Context context) {
        LogUtil.LogD(TAG +" onResume");
        initApiSdk(context);
    }
}
