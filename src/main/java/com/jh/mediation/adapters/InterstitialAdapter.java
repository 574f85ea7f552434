/*
 * Requests and shows an interstitial ad through an InsertView, turning its delegate callbacks into
 * the base adapter's request, show, click and close notifications. startRequestAd checks the
 * configured ids, builds and configures the view on the UI thread and starts loading. It returns
 * true before the result is known; the result arrives later through dbtDelegate. startShowAd then
 * attaches the loaded view over the activity content, and onFinishClearCache destroys it. The
 * context must be an Activity, since it is cast to one throughout.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.valdarix.api.utils.DBTDelegate;
import com.valdarix.api.view.InsertView;
import com.jh.utils.LogUtil;

import config.AdPlatConfig;
import config.InterstitialAdConfig;
import listener.InterstitialAdListener2;

public class InterstitialAdapter extends BaseInterstitialAdapter{

    /**
     * Constant true, so every branch it guards always runs.
     */
    public static final boolean IS_DBT_API = true;

    /**
     * Created in startRequestAd and released in onFinishClearCache; null before a request and
     * after clearing.
     */
    private InsertView instertitial;
    /**
     * Set only by the load-success callback and cleared at each new request or cache clear; it
     * decides whether a close is reported.
     */
    private boolean isloaded = false;
    public static final int ADPLAT_ID = 0;
    /**
     * Request start time, used to log how long the load took.
     */
    private long time = 0;

    private String TAG = "DBTApi Inters ";

    public InterstitialAdapter(Context context, InterstitialAdConfig adConfig, AdPlatConfig adPlatConfig, InterstitialAdListener2 listener) {
        super(context, adConfig, adPlatConfig, listener);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + msg);
    }

    @Override
    public boolean isLoaded() {
        // Load state comes from the view itself, not from isloaded.
        if (instertitial != null) {
            return instertitial.isLoadAds();
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log(" onActivityResult");
        if (IS_DBT_API) {
            if (instertitial != null) {
                // Results without data go only to the base class, not to the view.
                if (data != null) {
                    instertitial.onActivityResult(requestCode, resultCode, data);
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFinishClearCache() {
        isloaded = false;
        if (IS_DBT_API) {
            if (instertitial != null) {
                instertitial.onDestroy();
                instertitial = null;
            }
        }
    }

    @Override
    public void requestTimeOut() {
        log("requestTimeOut");
        finish();
    }

    /**
     * Callbacks from InsertView. Load results that arrive after a timeout, or once the activity is
     * finishing, are dropped, so the base adapter gets no late success or failure.
     */
    DBTDelegate dbtDelegate = new DBTDelegate() {

        @Override
        public void onSpreadPrepareClosed() {
            log("SpreadPrepareClosed");
        }

        @Override
        public void onRecieveSuccess(View view) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求成功  " + (System.currentTimeMillis() - time));
            isloaded = true;
            notifyRequestAdSuccess();
        }

        @Override
        public void onRecieveFailed(View view, final String msg) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("请求失败 " + msg);
            // The failure is reported one second later through a Handler on the looper of the
            // thread running this callback.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyRequestAdFail(msg);
                }
            }, 1000);
        }

        @Override
        public void onDisplayed(View view) {
            log("展示成功  ");
            notifyShowAd();
        }

        @Override
        public void onCompleted(View view) {

        }

        // A close is reported only after a successful load, so closing a view that never loaded
        // stays silent.
        @Override
        public void onClosedAd(View view) {
            log("onClosedAd isloaded : "+ isloaded);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (isloaded) {
                log("关闭  ");
                notifyCloseAd();
            }
        }

        @Override
        public void onClicked(View view) {
            log("点击  ");
            notifyClickAd();
        }
    };

    /**
     * Platform 521 ignores the configured ids and uses fixed ones, and 523 is refused at once.
     * Otherwise adIdVals must hold at least two comma-separated non-empty values, read as app id
     * then placement id. Anything shorter or empty, or a finishing activity, returns false and
     * creates nothing.
     */
    @Override
    public boolean startRequestAd() {
        // The platform id goes into the log tag so logs from different platforms can be told
        // apart.
        TAG = adPlatConfig.platId + "---DBTApi Inters---";
        log("广告开始");
        time = System.currentTimeMillis();
        isloaded = false;
        String[] keys = adPlatConfig.adIdVals.split(",");
        // 该平台使用固定id
        if (521 == adPlatConfig.platId) {
            keys = new String[]{"1", "1"};
        }
        int platId = adPlatConfig.platId;
        if (IS_DBT_API) {
            if (523 == platId) {
                return false;
            }
        }
        if (keys.length >= 2) {
            final String appid = keys[0];
            final String pid = keys[1];
            log("appid : " + appid);
            log("pid : " + pid);
            if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(pid)) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            // The api id is the second entry of the array returned for this platform id.
            final int apiId = DbtApiIdsProvider.getDbtApiIds(adPlatConfig.platId)[1];
            log("apiId : " + apiId);
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (IS_DBT_API) {
                        // The view is built inside the UI-thread runnable, which may run after
                        // startRequestAd has already returned true.
                        instertitial = new InsertView(ctx, apiId, appid, pid,
                                dbtDelegate);
                    }
                    if (IS_DBT_API) {
                        if (instertitial != null) {
                            instertitial.setRotate(false);
                        }
                    }

                    DisplayMetrics dm = new DisplayMetrics();
                    WindowManager manager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
                    manager.getDefaultDisplay().getMetrics(dm);
                    float screenDensity = dm.density; // 屏幕像素比
                    String clsbtnSize = adPlatConfig.clsbtnSize;

                    log(" adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);
                    // A custom close button size applies only when a position is set. The first
                    // comma part is taken as dp and rounded to pixels, e.g. 30 at density 2.0
                    // gives 60. A bad number leaves the width at 0.
                    if (adPlatConfig.clsbtnPosition != 0 && clsbtnSize != null) {
                        String[] split = clsbtnSize.split(",");
                        int width = 0;
                        try {
                            double size = Double.valueOf(split[0]);
                            if (size != 0) {
                                width = (int) (size * screenDensity + 0.5);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            log(" parseDouble failed" + e);
                        }

                        log(" width : " + width + "  adPlatConfig.clsbtnPosition : " + adPlatConfig.clsbtnPosition);

                        if (IS_DBT_API) {
                            if (instertitial != null) {
                                instertitial.setClsBtn(adPlatConfig.clsbtnPosition, width);
                            }
                        }
                    }

                    if (IS_DBT_API) {
                        if (instertitial != null) {
                            // A second setClsBtn call with position 1 and 22 dp always follows,
                            // after any custom setting.
                            instertitial.setClsBtn(1, (int) (22 * screenDensity));
                        }
                    }

                    if (IS_DBT_API) {
                        if (instertitial != null) {
                            instertitial.load();
                        }
                    }
                }
            });
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void startShowAd() {
        if (IS_DBT_API) {
            if (instertitial != null) {
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                // A view that already has a parent is on screen, so a repeated show call does
                // nothing.
                if (instertitial.getParent() != null) {
                    return;
                }
                ((Activity) ctx).addContentView(instertitial, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                instertitial.show();
            }
        }

    }
}
