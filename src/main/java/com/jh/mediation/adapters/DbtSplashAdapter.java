/*
 * Loads a splash ad through the DBT API SplashView and relays its delegate callbacks as request,
 * show, click and close notifications. startRequestAd checks two comma-separated ids and looks up
 * the api id for the platform. On the UI thread it then builds and loads the SplashView and
 * attaches it either as a full-screen content view or inside rootView. Load results arrive through
 * the delegate, which drops them once isTimeOut is set or the activity is finishing.
 * onFinishClearCache destroys the view.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.SplashView;
import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUSplashConfig;
import com.jh.listenser.DAUSplashCoreListener;
import com.jh.utils.LogUtil;

import adconfig.AdPlatConfig;

/*
* 开屏
 */
public class DbtSplashAdapter extends DAUSplashAdapter {
    public static final int ADPLAT_ID = 0;

    public static final boolean IS_DBT_API = true;
    private static final String KEY_FIRST_LOAD = "key_first_load";
    private static String TAG = "DBTApi Splash";
    private SplashView mSplashView;

    public DbtSplashAdapter(ViewGroup container, Context context, DAUSplashConfig adzConfig, AdPlatConfig adPlatConfig, DAUSplashCoreListener adListener){
        // The double cast through Object lets the compiler accept AdPlatConfig where the
        // superclass takes DAUAdPlatDistribConfig. It succeeds at runtime only if the object
        // really is that type.
        super(container, context, adzConfig, (DAUAdPlatDistribConfig) (Object) adPlatConfig, adListener);
    }

    @Override
    public void onFinishClearCache() {
        if(mSplashView != null){
            mSplashView.onDestroy();
            mSplashView = null;
            // ctx is cleared only when a view existed. After that, startRequestAd returns false
            // and the delegate's activity checks return early.
            ctx = null;
        }
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        finish();
    }

    @Override
    public boolean startRequestAd() {

        log(" 广告开始");
        String[] adIds = adPlatConfig.adIdVals.split(",");
        // For platform 521 the configured ids are ignored and replaced by the fixed pair "1","1",
        // so the emptiness check below passes.
        if(521 == adPlatConfig.platId){
            adIds = new String[]{"1","1"};
        }
        if(adIds.length < 2){
            return false;
        }
        String appId = adIds[0];
        String appKey = adIds[1];
        if(TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) ||
                ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }
        // Takes the second entry of the array DbtApiIds returns for this platform. That value
        // selects the layout branch below.
        final int apiId = DbtApiIds.getDbtApiIds(adPlatConfig.platId)[1];
        LogUtil.LogDByDebug("apiId : " + apiId);
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // rootView is checked even for the full-screen branch, so a null container skips
                // creating and loading the view altogether.
                if(rootView != null){
                    if (ctx == null || ((Activity) ctx).isFinishing()) {
                        return;
                    }
                    mSplashView = new SplashView(ctx,apiId, appId, appKey,  delegate);
                    if(mSplashView != null){
                        mSplashView.setRotate(false);
                        mSplashView.load();
                    }
                    if(apiId == 21){ //加载全屏
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        if(ctx != null && !((Activity) ctx).isFinishing()){
                            ((Activity)ctx).addContentView(mSplashView,params);
                        }

                    }else {
                        // Any api id other than 21 puts the view inside the splash container
                        // instead of over the whole activity.
                        if(rootView != null){
                            rootView.addView(mSplashView);
                        }
                    }
                }
            }
        });

        return true;
    }


    DBTDelegate delegate = new DBTDelegate() {
        /**
         * 当广告成功展示时
         */
        public void onDisplayed(View view) {
            log(" 展示成功  ");
            notifyShowAd();
        }

        /**
         * 当广告素材展示完成时
         */
        public void onCompleted(View view) {
        }

        /**
         * 当广告关闭时调用
         */
        public void onClosedAd(View view) {
            // A close reported while the activity is finishing or after ctx was cleared sends no
            // close notification.
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 关闭  ");
            notifyCloseAd();
        }

        /**
         * 点击广告回调
         */
        public void onClicked(View view) {
            log(" 点击  ");
            notifyClickAd();
        }

        /**
         * 拉取广告成功
         */
        public void onRecieveSuccess(View view) {
            // Once isTimeOut is set, late load results are dropped and no success or failure is
            // reported.
            if(isTimeOut){
                return;
            }
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 请求成功  ");
            notifyRequestAdSuccess();
        }

        /**
         * 拉取广告失败，一秒后通知失败
         */
        public void onRecieveFailed(View view, final String msg) {
            if(isTimeOut){
                return;
            }
            if(ctx == null || ((Activity)ctx).isFinishing()){
                return;
            }
            log(" 请求失败 " + msg);
            // The no-argument Handler binds to the calling thread's Looper, which must exist.
            // notifyRequestAdFail runs 1000 ms later on that thread without checking isTimeOut
            // again.
            final Handler handler = new Handler();
            final Runnable delayRunnable = new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(msg);
                }
            };
            handler.postDelayed(delayRunnable,1*1000);
        }

        @Override
        public void onSpreadPrepareClosed() {
        }
    };

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG+msg);
    }
}
