/*
 * Runs Google Mobile Ads, with its mediation, for five placements: one banner, a regular
 * interstitial (playinters 0), a game-play interstitial (playinters 3), a rewarded video and a
 * rewarded interstitial. Each init method first saves its config and listener, then returns early
 * until MobileAds.initialize has finished; the completion callback sets mMobileAdsInit and replays
 * every saved init. Load callbacks keep the ad, record which mediation adapter filled it and
 * report the result; the per-platform request, success, show and click reports are sent only when
 * the AdMob adapter itself filled. Retries and reloads are posted to mHandler, so initApplication
 * must run before any load can fail or any ad can close. Every report builds a query string from
 * getReportMap and sends it through ServerReporter, and some also raise statistics events.
 */
package com.jh.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.ads.AdmobAdRevenueUtil;
import com.google.ads.ReportManager;
import com.google.ads.consent.GDPRHelper;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.jh.utils.AdReportManager;
import com.jh.utils.AdCountManager;
import com.jh.utils.LogUtil;
import com.jh.utils.FullScreenManager;
import com.jh.sdk.AdsController;
import com.jh.sdk.ServerReporter;
import com.jh.configmanager.AdsType;
import com.jh.view.BannerContainer;
import com.jh.mediation.adapters.AdRevenueReporter;
import com.weltaria.ad.AdsContantReader;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.net.NetworkManager;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.TypeUtil;
import com.tapjoy.Tapjoy;
import com.wedobest.common.statistic.AppsflyerHelper;
import com.wedobest.common.statistic.FirebaseHelper;
import com.wedobest.common.statistic.StatisticFilter;
import com.wedobest.common.statistic.StatisticHelper;

import config.AdConfigApplovin;
import config.AdzConfig2;
import config.BannerConfig;
import config.InterstitialAdConfig;
import listener.BannerListener;
import listener.InterstitialListener;
import listener.VideoListener;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AdmobManager extends BaseAdManager {
    private static long ONE_HOUR_TIME = 3600;
    /**
     * Set by getAppIdPid. pid holds the most recently parsed unit id and is shared by every ad
     * type, so each init copies it into its own field (mInterPid, mGamePlayInterPid, mVideoIds,
     * mInsertVideoIds) right away, before another init can overwrite it.
     */
    String appId = null;
    String pid = null;
    AdView mBanner = null;
    private BannerContainer mBannerCantiner;
    private int mBannerDstY;
    // banner 高度
    private int mBannerHeight;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAdConfig mDAUInterstitialConfig;
    private InterstitialListener mDAUInterstitialListener;
    /**
     * Makes closeInter run once per show, although both the SDK dismiss callback and the
     * FullScreenManager touch listener can call it. showInterstitial resets it to false just
     * before show.
     */
    private boolean isInterClose = false;
    private InterstitialAd mInterstitialAdGamePlay = null;
    private InterstitialAdConfig mDAUInterstitialGamePlayConfig;
    private InterstitialListener mDAUInterstitialGamePlayListener;
    private boolean isGamePlayInterClose = false;
    private boolean isVideoClose = false;
    private Context mContext;
    // banner
    private BannerConfig mDAUBannerConfig;
    private BannerListener mDAUBannerListener;
    /**
     * showBanner does nothing while this is false. The field is package-visible, and this class
     * only reads it.
     */
    boolean mBannerLoaded = false;
    private String mBannerAdzId;
    private String mInterAdzId;
    private String mInterGamePlayAdzId;
    private String mVideoAdzId;
    private String mInsertVideoAdzId;
    String mBannerLoadName;
    private String mIntersLoadName;
    private String mGamePlayIntersLoadName;
    private String mVideoLoadName;
    private String mInsertVideoLoadName;
    /**
     * Delay in milliseconds before an interstitial is loaded again after a failed load: 30
     * seconds.
     */
    private int DELAY_TIME = 30000;
    private RelativeLayout parentLayout;
    private RelativeLayout bottomContainer;
    /**
     * Compared with the mediation adapter class name from each ad's ResponseInfo. Only on a match
     * are the per-platform request, success, show, click, price and close reports sent. Fills by
     * other mediated networks appear only in the rota-level reports and in the ReportManager price
     * queue.
     */
    static String ADMOB_ADAPTER_NAME = "com.google.ads.mediation.admob.AdMobAdapter";
    boolean mGameShowBanner = false;
    /**
     * Sent as platformId or platId in every report and event built here.
     */
    private static int platformId = 108;
    private RewardedAd mVideoAd = null;
    private boolean mVideoLoaded = false;
    /**
     * Set by reportRotaRequestAd and read by reportRotaRequestAdFail. One field serves all ad
     * types, so a failure's backTime is measured from the latest rota request of any type.
     */
    private double startRotaTime = 0;
    private double splashStartTime = 0;
    double bannerStartTime = 0;
    private double interStartTime = 0;
    private double interGamePlayStartTime = 0;
    private double videoStartTime = 0;
    private double videoInterStartTime = 0;
    private boolean isTimeOut = false;
    private int downNumber = 5;
    private boolean mMobileAdsInit = false;
    private boolean isHighMemorySDK = false;
    static int mAdPos = 1;
    /**
     * Delay in milliseconds before an interstitial is loaded again after it closes: 3 seconds.
     */
    private static int TIME_OUT = 3000;
    // 字符串md5加密后的TestDevicesId
    public static String TestDevicesId;
    /**
     * Click state per adzId. If a key is absent, no show has been reported and clicks are not
     * reported. false means a show was reported and no click yet. true means the first click went
     * out, so later clicks only raise a reClick event.
     */
    private Map<String, Boolean> clickMap = new HashMap<String, Boolean>();
    //自定义点击次数
    private static final int[] ads_clcik_nums = {1, 3, 5, 10, 20, 50, 100, 200, 500, 1000};
    //自定义点击等级
    private static final int[] ads_clcik_levels = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    protected boolean canReportVideoCompleted = false;//视频是否回调过播放完成接口
    protected boolean canReportRequestError = false;//请求失败时日志上报，上报一次
    protected boolean canReportShowError = false;//展示失败时日志上报，上报一次

    boolean mHasBannerClick = false;

    /**
     * Number of consecutive 5-second video retries. reloadVideoForFailed resets it to 0 after the
     * sixth failure or when offline. reloadInsertCount does the same job for the rewarded
     * interstitial.
     */
    private int reloadCount = 0;
    private int reloadInsertCount = 0;

    static AdmobManager instance;

    /**
     * Builds the load callback for the regular interstitial, bound to the given listener. On
     * failure it cancels any pending reload, reports, and schedules a new load after DELAY_TIME.
     * On success it keeps the ad, records the filling adapter, and attaches paid-event and
     * full-screen callbacks that report against mDAUInterstitialConfig.
     */
    private InterstitialAdLoadCallback addInterAdLoadListener(final InterstitialListener listener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error.
                if (mHandler != null) {
                    // Removing the pending reload first keeps at most one InterTimeDownRunnable
                    // queued, because reloadInters below posts a fresh one.
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }

                LogUtil.LogDByDebug("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob Interstitial FailedToLoad = " + loadAdError.getCode());
                // reportRequestAd sets canReportRequestError to true before reportRequestAdError
                // runs, so each failure can raise one error event. reportRotaRequestAd resets
                // startRotaTime just before reportRotaRequestAdFail, so the backTime sent here is
                // close to "0.0".
                reportRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAd(mDAUInterstitialConfig);
                reportRotaRequestAdFail(mDAUInterstitialConfig);
                reportRequestAdError(mDAUInterstitialConfig, loadAdError.getCode(), loadAdError.getMessage());
                reloadInters();
                AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnable);
                }
                LogUtil.LogDByDebug("Admob Interstitial Loaded");
                mInterstitialAd = interstitialAd;
                mIntersLoadName = "";
                // The adapter name stays empty when there is no ResponseInfo, and then every
                // AdMob-only report below is skipped.
                if (mInterstitialAd.getResponseInfo() != null) {
                    mIntersLoadName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                LogUtil.LogDByDebug("Admob Interstitial Loaded name : " + mIntersLoadName);
                mInterload = true;
                listener.onReceiveAdSuccess();
                // The rota success report measures fill time from interStartTime, the moment this
                // load began. For example, a load started at 1000 ms that returns at 4200 ms sends
                // fillTime 3.2.
                reportRotaRequestAdSuccess(mDAUInterstitialConfig, interStartTime);
                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialConfig);
                    reportRequestAdScucess(mDAUInterstitialConfig, interStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialConfig);
                AdReportManager.getInstance().reportAdSuccess();
                mInterstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        LogUtil.LogE(" onPaidEvent mInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        // Zero-value paid events are ignored. AdRevenueReporter always receives
                        // positive ones. needUpRevenue decides whether a price goes out: AdMob
                        // fills send it directly as upType 22, and other adapters queue it in
                        // ReportManager. The first argument there follows the adzType numbering
                        // also used by dbt_ad_adzCode: 0 banner, 1 interstitial, 4 video.
                        if (adValue.getValueMicros() > 0) {
                            AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue,
                                    platformId, mDAUInterstitialConfig, mIntersLoadName);
                            // The price is sent in micros as a string, so 2500 micros becomes
                            // "2500".
                            String value = TypeUtil.ObjectToString(adValue.getValueMicros());

                            if(AdmobAdRevenueUtil.needUpRevenue(adValue, mIntersLoadName)) {
                                if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialConfig, value, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(1, value);
                                }
                            }
                        }
                    }
                });
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        LogUtil.LogDByDebug("Admob Interstitial onAdClicked");
                        // Only AdMob fills send the server click report, but the game listener
                        // hears about every click.
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialConfig);
                        }
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        LogUtil.LogDByDebug("Admob Interstitial Closed");
                        // The same close path runs when the user touches the FullScreenManager
                        // overlay; isInterClose keeps the two from running it twice.
                        closeInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        LogUtil.LogDByDebug("Admob Interstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LogUtil.LogDByDebug("Admob Interstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            // The show time is stored in seconds and only for AdMob fills, so
                            // closeInter sends a display-duration report only for those.
                            intersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialConfig);
                        }
                        // The "platform back" report is sent for every show, whichever adapter
                        // filled it.
                        reportPlatformBack(mDAUInterstitialConfig);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                    }
                });
            }
        };
    }

    /**
     * Builds the load callback for the game-play interstitial in the same way as
     * addInterAdLoadListener, but with its own runnable, ad field, adapter name, start time and
     * config. Its failures therefore reschedule InterTimeDownRunnableGamePlay only.
     */
    private InterstitialAdLoadCallback addGamePlayInterAdLoadListener(final InterstitialListener listener) {
        return new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error.
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                listener.onReceiveAdFailed("Admob GamePlayInterstitial FailedToLoad = " + loadAdError.getCode());
                reportRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                reportRotaRequestAdFail(mDAUInterstitialGamePlayConfig);
                reportRequestAdError(mDAUInterstitialGamePlayConfig, loadAdError.getCode(), loadAdError.getMessage());
                reloadIntersGamePlay();
                AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
            }

            @Override
            public void onAdLoaded(@NonNull final InterstitialAd interstitialAd) {
                if (mHandler != null) {
                    mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial Loaded");
                mInterstitialAdGamePlay = interstitialAd;
                mGamePlayIntersLoadName = "";
                if (mInterstitialAdGamePlay.getResponseInfo() != null) {
                    mGamePlayIntersLoadName = mInterstitialAdGamePlay.getResponseInfo().getMediationAdapterClassName();
                }
                LogUtil.LogDByDebug("Admob GamePlayInterstitial Loaded name : " + mGamePlayIntersLoadName);
                mInterGamePlayload = true;
                listener.onReceiveAdSuccess();
                reportRotaRequestAdSuccess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                    reportRequestAd(mDAUInterstitialGamePlayConfig);
                    reportRequestAdScucess(mDAUInterstitialGamePlayConfig, interGamePlayStartTime);
                }
                reportRotaRequestAd(mDAUInterstitialGamePlayConfig);
                AdReportManager.getInstance().reportAdSuccess();
                mInterstitialAdGamePlay.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        LogUtil.LogE(" onPaidEvent mGamePlayInterstitialAd adValue.getValueMicros() : " + adValue.getValueMicros());
                        if (adValue.getValueMicros() > 0) {
                            AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue,
                                    platformId, mDAUInterstitialGamePlayConfig, mGamePlayIntersLoadName);
                            String value = TypeUtil.ObjectToString(adValue.getValueMicros());

                            if(AdmobAdRevenueUtil.needUpRevenue(adValue, mGamePlayIntersLoadName)) {
                                if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                                    reportPrice(mDAUInterstitialGamePlayConfig, value, 1);
                                } else {
                                    ReportManager.getInstance().putPriceValues(1, value);
                                }
                            }
                        }
                    }
                });
                mInterstitialAdGamePlay.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        // Called when a click is recorded for an ad.
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdClicked");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportClickAd(mDAUInterstitialGamePlayConfig);
                        }
                        listener.onClickAd();
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed");
                        closeGamePlayInter();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdFailedToShowFullScreenContent");
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            reportShowAdAdError(mDAUInterstitialGamePlayConfig, adError.getCode(), adError.getMessage());
                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial Opened");
                        listener.onShowAd();
                        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
                            gamePlayIntersShowTime = System.currentTimeMillis() / 1000;
                            reportShowAd(mDAUInterstitialGamePlayConfig);
                        }

                        reportPlatformBack(mDAUInterstitialGamePlayConfig);
                    }

                    @Override
                    public void onAdImpression() {
                        // Called when an impression is recorded for an ad.
                        LogUtil.LogDByDebug("Admob GamePlayInterstitial onAdImpression");
                    }
                });
            }
        };
    }

    /**
     * Runs once per interstitial show. It records mIntersCloseTime, which both show methods check
     * for a 2-second cooldown, tells the listener, schedules a reload after TIME_OUT, and for
     * AdMob fills reports how long the ad stayed open. For example, shown at 1000 s and closed at
     * 1012 s gives closeTime 12.
     */
    private void closeInter() {
        if (isInterClose) {
            return;
        }
        isInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialListener.onCloseAd();
        reloadCloseInters();
        if (TextUtils.equals(mIntersLoadName, ADMOB_ADAPTER_NAME)) {
            int closeTime = (int) (System.currentTimeMillis() / 1000 - intersShowTime);
            LogUtil.LogDByDebug("Admob Interstitial Closed closeTime : " + closeTime);
            LogUtil.LogDByDebug("Admob Interstitial Closed intersShowTime : " + intersShowTime);
            // A zero intersShowTime means no AdMob show was recorded, and a negative closeTime
            // means the clock went backwards. Zeroing the field stops a second close from
            // reporting again.
            if(intersShowTime != 0 && closeTime >= 0) {
                intersShowTime = 0;
                reportIntersClose(mDAUInterstitialConfig, closeTime);
            }
        }
        // Removes the overlay that showInterstitial added before calling show.
        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }

    /**
     * The game-play version of closeInter. It writes the same mIntersCloseTime, so closing either
     * interstitial blocks both show methods for 2 seconds.
     */
    private void closeGamePlayInter() {
        if (isGamePlayInterClose) {
            return;
        }
        isGamePlayInterClose = true;
        mIntersCloseTime = System.currentTimeMillis();
        mDAUInterstitialGamePlayListener.onCloseAd();
        reloadCloseIntersGamePlay();
        if (TextUtils.equals(mGamePlayIntersLoadName, ADMOB_ADAPTER_NAME)) {
            int closeTime = (int) (System.currentTimeMillis() / 1000 - gamePlayIntersShowTime);
            LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed closeTime : " + closeTime);
            LogUtil.LogDByDebug("Admob GamePlayInterstitial Closed intersShowTime : " + gamePlayIntersShowTime);
            if(gamePlayIntersShowTime != 0 && closeTime >= 0) {
                gamePlayIntersShowTime = 0;
                reportIntersClose(mDAUInterstitialGamePlayConfig, closeTime);
            }
        }
        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }


    /**
     * Lazy singleton created under a class lock. TestDevicesId is recomputed before the null check
     * on every call, so UserAppHelper.curApp() must already return an application.
     */
    public static BaseAdManager getInstance() {
        TestDevicesId = md5(Settings.Secure.getString(UserAppHelper.curApp().getContentResolver(),
                Settings.Secure.ANDROID_ID)).toUpperCase();
        if (instance == null) {
            synchronized (AdmobManager.class) {
                if (instance == null) {
                    instance = new AdmobManager();
                }
            }
        }
        return instance;
    }


    /**
     * 计算字符串的MD5值
     */
    private static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception e) {
            LogUtil.LogDByDebug("获取MD5值失败，没有获得TestDevicesId");
        }
        return "";
    }

    /**
     * Splits a comma-separated id list. One part becomes pid; with two or more parts, the first
     * becomes appId, the second becomes pid, and the rest are ignored. For example, "x,y,z" gives
     * pid "y". A lone "," splits into no parts and returns false, as does null. Callers copy only
     * pid onward.
     */
    private boolean getAppIdPid(String adzUnionIdVals) {
        if (adzUnionIdVals == null)
            return false;
        String[] ids = adzUnionIdVals.split(",");
        if (ids.length == 0) {
            LogUtil.LogE("服务器配置Admob ID 异常");
            return false;
        }
        if (1 == ids.length) {
            appId = "";
            pid = ids[0];
        } else {
            appId = ids[0];
            pid = ids[1];
        }
        appId = "ca-app-pub-0000000000000000~0000000000";
        LogUtil.LogDByDebug("初始化 Admob appid : " + appId);
        LogUtil.LogDByDebug("初始化 Admob pid : " + pid);
        return true;
    }

    @Override
    public void initAds(Context context) {
        mContext = context;
        super.initAds(context);
        LogUtil.LogDByDebug("Admob initAds 111");
        MobileAds.initialize(context, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LogUtil.LogDByDebug("Admob initAds 222");
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    LogUtil.LogDByDebug("Admob MobileAds.initialize" + String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, status.getDescription(), status.getLatency()));
                }

                // Start loading ads here...
                LogUtil.LogDByDebug("Admob 初始化Start loading ads here");
                boolean isInEea = GDPRHelper.getInstance().isRequestLocationInEeaOrUnknown(mContext);
                boolean isAllowShowPersonalizedAds = GDPRHelper.getInstance().isAllowShowPersonalAds(context);
                LogUtil.LogDByDebug("Admob 初始化成功 GDPR是否位于欧盟：" + isInEea + " GDPR是否同意个性化广告：" + isAllowShowPersonalizedAds);
                if (isInEea) {
                    setGDPRAllowPersonalAds(isAllowShowPersonalizedAds);
                }

                // Must be set before the replays below, because each init and loadBanner returns
                // early while it is false.
                mMobileAdsInit = true;
                if (mDAUBannerConfig != null && mDAUBannerListener != null) {
                    // Loads only if initBanner has already created mBanner; otherwise loadBanner
                    // quietly skips the load.
                    loadBanner(context);
                }

                if (mDAUInterstitialConfig != null && mDAUInterstitialListener != null) {
                    initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
                }

                if (mDAUInterstitialGamePlayConfig != null && mDAUInterstitialGamePlayListener != null) {
                    initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, mContext, mDAUInterstitialGamePlayListener);
                }

                if (mDAUVideoConfig != null && mDAUVideoListener != null) {
                    initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
                }

                if (mDAUInsertVideoConfig != null && mDAUInsertVideoListener !=  null) {
                    initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
                }
            }
        });

    }

    /**
     * Sends the same yes-or-no consent to each of the four mediation SDKs imported here. Three
     * take a boolean; the last takes the string "1" or "0".
     */
    private void setGDPRAllowPersonalAds(boolean isAllowShowPersonalizedAds) {
        if (isAllowShowPersonalizedAds) {
            AppLovinPrivacySettings.setHasUserConsent(true, mContext);
        } else {
            AppLovinPrivacySettings.setHasUserConsent(false, mContext);
        }

        if (isAllowShowPersonalizedAds) {
            InneractiveAdManager.setGdprConsent(true); // 用户同意
        } else {
            InneractiveAdManager.setGdprConsent(false); // 用户不同意或为要求
        }

        if (isAllowShowPersonalizedAds) {
            IronSource.setConsent(true); // 用户同意
        } else {
            IronSource.setConsent(false); // 用户不同意
        }

        if (isAllowShowPersonalizedAds) {
            Tapjoy.getPrivacyPolicy().setUserConsent("1");
        } else {
            Tapjoy.getPrivacyPolicy().setUserConsent("0");
        }
    }


    @Override
    public void initApplication(Application application) {
        LogUtil.LogDByDebug("Admob initApplication");
        mHandler = new Handler();
    }

    @Override
    public void initBanner(BannerConfig config, Context context, BannerListener listener) {
        mContext = context;
        this.mDAUBannerConfig = config;
        this.mDAUBannerListener = listener;
        LogUtil.LogDByDebug("初始化AdmobBanner mMobileAdsInit : " + mMobileAdsInit);
        this.mBannerAdzId = config.adzId;
        if(!isGameFirstSceneLoad) {
            LogUtil.LogDByDebug("初始化AdmobBanner isGameFirstSceneLoad false");
            return;
        }
        LogUtil.LogDByDebug("初始化AdmobBanner");
        if(parentLayout == null) {
            parentLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            ((Activity) context).addContentView(parentLayout, layoutParams);
        }

        // The listener is created before the id parse, so a bad adzUnionIdVals leaves the old
        // mBanner, if any, in place.
        final AdmobBannerListener bannerAdListener = new AdmobBannerListener(this, config, listener, mContext);
        if (!getAppIdPid(config.adzUnionIdVals))
            return;
        mBanner = new AdView(context);
        mBanner.setOnPaidEventListener(new OnPaidEventListener() {
            @Override
            public void onPaidEvent(AdValue adValue) {

                LogUtil.LogE(" onPaidEvent Banner micros : " + adValue.getValueMicros());
                if (adValue.getValueMicros() > 0) {
                    AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue,
                            platformId, config, mBannerLoadName);
                    String value = TypeUtil.ObjectToString(adValue.getValueMicros());

                    if(AdmobAdRevenueUtil.needUpRevenue(adValue, mBannerLoadName)) {
                        if (TextUtils.equals(mBannerLoadName, ADMOB_ADAPTER_NAME)) {
                            reportPrice(config, value, 1);
                        } else {
                            ReportManager.getInstance().putPriceValues(0, value);
                        }
                    }
                }
            }
        });
        LogUtil.LogDByDebug("初始化AdmobBanner mPid " + pid);
        mBanner.setAdUnitId(pid);

        AdSize adSize = null;
        // In portrait the width comes from the screen width in pixels and is capped in getAdSize.
        // In landscape it is a fixed 360 dp, which matches the container width set in showBanner.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int screenWidth = CommonUtil.getScreenWidth(mContext);
            LogUtil.LogDByDebug("竖屏初始化AdmobBanner banner容器宽度 " + screenWidth);
            adSize = getAdSize(screenWidth);
            LogUtil.LogDByDebug("initBanner 原始adSize.getHeight ： " + adSize.getHeight());
            LogUtil.LogDByDebug("initBanner 原始adSize.getHeightInPixels ： " + adSize.getHeightInPixels(mContext));
        } else {
            int bannerWith = 360; // 横屏时 banner 宽度固定为 360dp
            LogUtil.LogDByDebug("横屏初始化AdmobBanner banner容器宽度 " + bannerWith + "dp");
            adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(mContext, bannerWith);
        }
        // Stored in pixels because showBanner sizes its RelativeLayout params with it directly.
        mBannerHeight = adSize.getHeightInPixels(mContext);
        mBanner.setAdSize(adSize);
        mBanner.setAdListener(bannerAdListener);

        // If the SDK is not ready yet this does nothing, and the initAds completion callback
        // issues the load later.
        loadBanner(context);
        LogUtil.LogDByDebug("initBanner adSize.getWidth ： " + adSize.getWidth());
        LogUtil.LogDByDebug("initBanner adSize.getHeight ： " + adSize.getHeight());
        LogUtil.LogDByDebug("initBanner mBannerHeight ： " + mBannerHeight);
    }

    @Override
    public void initInGameFirstSceneLoadEnd(Context context) {
        LogUtil.LogDByDebug("Admob initInGameFirstSceneLoadEnd");
        isGameFirstSceneLoad = true;
        if (mDAUBannerConfig != null && mDAUBannerListener != null) {
            initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
        }
    }

    /**
     * Each check can silently skip the load: SDK not initialized, no saved config or listener, the
     * AdRevenueReporter Android-version check, or AdsController refusing banners. bannerStartTime
     * is set only when a load is actually issued.
     */
    private void loadBanner(Context context) {
        if(!mMobileAdsInit)
            return;
        if(mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;
        if (!AdsController.getInstance().canShowBanner()) {
            return;
        }
        if (mBanner != null) {
            mBanner.loadAd(getRequest(context));
            bannerStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Converts the pixel width to dp and caps it at 1536 px first. For example, 1080 px at density
     * 2.75 gives 392 dp, while 2048 px at density 2.0 is capped to 1536 and gives 768 dp.
     */
    private AdSize getAdSize(int widthPx) {
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        LogUtil.LogDByDebug("初始化AdmobBanner widthPixels " + widthPx);
        // 宽度最多按 1536px 计算，再换算为 dp
        int adWidth = (int) ((widthPx > 1536 ? 1536 : widthPx) / density);

        LogUtil.LogDByDebug("getAdSize 初始化AdmobBanner density " + density);
        LogUtil.LogDByDebug("getAdSize 初始化AdmobBanner adWidth " + adWidth);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                mContext, adWidth);
    }

    private boolean mInterload = false;
    private boolean mInterGamePlayload = false;

    Handler mHandler;

    private long intersShowTime = 0;
    private long gamePlayIntersShowTime = 0;
    private long mIntersCloseTime;

    @Override
    public void initInterstitial(InterstitialAdConfig config, Context context, InterstitialListener listener) {
        mContext = context;
        mDAUInterstitialConfig = config;
        mDAUInterstitialListener = listener;
        LogUtil.LogDByDebug("初始化Interstitial mMobileAdsInit : " + mMobileAdsInit);
        if(!mMobileAdsInit)
            return;
        if(mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;

        LogUtil.LogDByDebug("Admob Interstitial Loaded config :" + config);
        if (config.playinters == 0) {
            LogUtil.LogDByDebug("初始化Interstitial");
            if (!getAppIdPid(config.adzUnionIdVals))
                return;
            // Copies the shared pid now, because a later init for another placement will overwrite
            // it.
            mInterPid = pid;
            mInterAdzId = config.adzId;
            mInterAdLoadListener = addInterAdLoadListener(listener);
            InterstitialAd.load(context, mInterPid, getRequest(context), mInterAdLoadListener);
            interStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Setting isInterWaitLoad lets showInterstitial pull this 30-second retry forward when the
     * game asks to show.
     */
    private void reloadInters() {
        isInterWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnable, DELAY_TIME);
    }

    /**
     * 关闭插页广告后再缓存
     */
    private void reloadCloseInters() {
        mHandler.postDelayed(InterTimeDownRunnable, TIME_OUT);
    }

    @Override
    public void initGamePlayInterstitial(InterstitialAdConfig config, Context context, InterstitialListener listener) {
        mContext = context;
        mDAUInterstitialGamePlayConfig = config;
        mDAUInterstitialGamePlayListener = listener;
        if(!mMobileAdsInit)
            return;
        if(mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;

        if (config.playinters == 3) {
            if (!getAppIdPid(config.adzUnionIdVals))
                return;
            mGamePlayInterPid = pid;
            mInterGamePlayAdzId = config.adzId;
            mGamePlayInterAdLoadListener = addGamePlayInterAdLoadListener(listener);
            InterstitialAd.load(context, mGamePlayInterPid, getRequest(context), mGamePlayInterAdLoadListener);
            interGamePlayStartTime = System.currentTimeMillis();
        }
    }

    private void reloadIntersGamePlay() {
        isInterGamePlayWaitLoad = true;
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, DELAY_TIME);
    }

    /**
     * 关闭游戏场景插页广告后再缓存
     */
    private void reloadCloseIntersGamePlay() {
        mHandler.postDelayed(InterTimeDownRunnableGamePlay, TIME_OUT);
    }

    @Override
    public boolean isGamePlayInterstitialReady(String key) {
        return mInterGamePlayload;
    }

    @Override
    public void showGamePlayInterstitial(String key) {
        if ((System.currentTimeMillis() - mIntersCloseTime) < 2000) {
            return;
        }
        if(mDAUInterstitialGamePlayConfig == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;
        reportPlatformRequest(mDAUInterstitialGamePlayConfig);
        if (mInterGamePlayload && mInterstitialAdGamePlay != null) {
            LogUtil.LogDByDebug("mGamePlayInterstitialAd show");
            FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeGamePlayInter();
                }
            });
            isGamePlayInterClose = false;
            mInterstitialAdGamePlay.show((Activity) mContext);
            mInterGamePlayload = false;
        } else {
            LogUtil.LogDByDebug("admob The Game Play interstitial wasn't loaded yet. isInterWaitLoad : " + isInterGamePlayWaitLoad);

            // While a 30-second failure retry is pending, the show request cancels it and reloads
            // at once. Nothing is shown now; a later call can show the new ad.
            if (isInterGamePlayWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnableGamePlay);
                mHandler.postDelayed(InterTimeDownRunnableGamePlay, 0);
            }
        }
    }

    @Override
    public void showInterstitial(String key) {
        if ((System.currentTimeMillis() - mIntersCloseTime) < 2000) {
            return;
        }
        if(mDAUInterstitialConfig == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;
        reportPlatformRequest(mDAUInterstitialConfig);
        if (mInterload && mInterstitialAd != null) {
            LogUtil.LogDByDebug("mInterstitialAd show");

            FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                @Override
                public void onTouchCloseAd() {
                    closeInter();
                }
            });

            isInterClose = false;
            mInterstitialAd.show((Activity) mContext);
            mInterload = false;
        } else {
            LogUtil.LogDByDebug("admob The interstitial wasn't loaded yet. isInterWaitLoad : " + isInterWaitLoad);


            if (isInterWaitLoad) {
                mHandler.removeCallbacks(InterTimeDownRunnable);
                mHandler.postDelayed(InterTimeDownRunnable, 0);
            }
        }
    }

    @Override
    public boolean isInterstitialReady(String key) {
        return mInterload;
    }

    private InterstitialAdLoadCallback mInterAdLoadListener;
    private InterstitialAdLoadCallback mGamePlayInterAdLoadListener;
    private String mInterPid;
    private String mGamePlayInterPid;
    private boolean isInterWaitLoad = false;
    private boolean isInterGamePlayWaitLoad = false;

    /**
     * Clears the wait flag and loads again with the saved unit id and callback. If either is
     * missing, for example after loadInterstitial cleared the callback and initInterstitial
     * returned early, it does nothing.
     */
    private Runnable InterTimeDownRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("InterTimeDownRunnable run");
            isInterWaitLoad = false;
            if(mInterPid != null && mInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mInterPid, getRequest(mContext), mInterAdLoadListener);
                interStartTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Game-play counterpart of InterTimeDownRunnable, using mGamePlayInterPid and
     * mGamePlayInterAdLoadListener.
     */
    private Runnable InterTimeDownRunnableGamePlay = new Runnable() {
        @Override
        public void run() {
            LogUtil.LogDByDebug("InterTimeDownRunnableGamePlay run");
            isInterGamePlayWaitLoad = false;
            if(mGamePlayInterPid != null && mGamePlayInterAdLoadListener != null) {
                InterstitialAd.load(mContext, mGamePlayInterPid, getRequest(mContext), mGamePlayInterAdLoadListener);
                interGamePlayStartTime = System.currentTimeMillis();
            }
        }
    };

    /**
     * Adds npa=1 to the AdMob extras whenever personalized ads are not allowed. In test mode it
     * also installs TestDevicesId as the global test device list through
     * MobileAds.setRequestConfiguration, and that setting stays for later requests. Both branches
     * then build the same request.
     */
    final AdRequest getRequest(Context context) {
        Bundle extras = new Bundle();
        if(!GDPRHelper.getInstance().isAllowShowPersonalAds(context)) {
            extras.putString("npa", "1");
        }

        if (AdsContantReader.getAdsContantValueBool("GoogleAdsTestMode", false)) {
            List<String> testDeviceIds = Arrays.asList(TestDevicesId);
            RequestConfiguration configuration = MobileAds.getRequestConfiguration().toBuilder()
                    .setTestDeviceIds(testDeviceIds)
                    .build();
            MobileAds.setRequestConfiguration(configuration);
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            return new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        }
    }

    private AdConfigApplovin mDAUVideoConfig;
    private VideoListener mDAUVideoListener;
    private String mVideoIds = "";

    /**
     * Runs once per video show. onVideoCompleted is always called, but the server completion
     * report needs both an earned reward (mVideoComplete) and an AdMob fill. The next video load
     * then starts immediately, and the overlay added in showVideo is removed.
     */
    private void closeVideo() {
        if(isVideoClose)
            return;
        isVideoClose = true;
        mDAUVideoListener.onVideoCompleted();
        if(mVideoComplete && TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
            reportVideoCompleted(mDAUVideoConfig);
        }
        mVideoLoaded = false;
        mDAUVideoListener.onVideoAdClosed();
        LogUtil.LogDByDebug("admob onRewardedAdClosed  initVideo: ");
        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);

        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }

    /**
     * 视频加载失败后延迟重新加载：有网络时前5次间隔5秒，否则间隔60秒
     */
    private void reloadVideoForFailed() {
        long delay;
        if (NetworkManager.getInstance().isConnectingNet(mContext) && reloadCount < 5) {
            reloadCount++;
            delay = 5000;
        } else {
            reloadCount = 0;
            delay = 60000;
        }
        reloadVideoDelay(delay);
    }

    /**
     * Posts a new anonymous runnable each time, so it cannot be cancelled. It reads the saved
     * config and listener when it runs, not when it was posted.
     */
    private void reloadVideoDelay(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.LogDByDebug("reloadVideoDelay  initVideo: ");
                initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
            }
        }, delay);
    }


    /**
     * One callback instance serves every RewardedAd.load call for the video placement. It writes
     * the shared mVideoAd, mVideoLoaded and mVideoLoadName.
     */
    RewardedAdLoadCallback videoLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
            // Called when an ad is loaded.
            mVideoLoaded = true;
            LogUtil.LogDByDebug("admob onRewardedAdLoaded");
            mVideoAd = rewardedAd;
            mVideoLoadName = "";
            if(mVideoAd.getResponseInfo() != null) {
                mVideoLoadName = mVideoAd.getResponseInfo().getMediationAdapterClassName();
            }

            LogUtil.LogDByDebug("Admob Video Loaded name : " + mVideoLoadName);
            mDAUVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUVideoConfig, videoStartTime);
            if(TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUVideoConfig);
                reportRequestAdScucess(mDAUVideoConfig, videoStartTime);
            }
            reportRotaRequestAd(mDAUVideoConfig);
            AdReportManager.getInstance().reportAdSuccess();
            mVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {

                    LogUtil.LogE(" onPaidEvent mVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue,
                                platformId, mDAUVideoConfig, mVideoLoadName);
                        String value = TypeUtil.ObjectToString(adValue.getValueMicros());

                        if(AdmobAdRevenueUtil.needUpRevenue(adValue, mVideoLoadName)) {
                            if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUVideoConfig, value, 1);
                            } else {
                                // Queued prices from non-AdMob video fills use adzType 4.
                                ReportManager.getInstance().putPriceValues(4, value);
                            }
                        }
                    }
                }
            });

            mVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    LogUtil.LogDByDebug("admob onRewardedAd Clicked");
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUVideoConfig);
                    }
                    mDAUVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.

                    LogUtil.LogDByDebug("admob onRewardedAdClosed");
                    closeVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    LogUtil.LogDByDebug("admob onRewardedAdFailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    LogUtil.LogDByDebug("admob onRewardedAdOpened");
                    mDAUVideoListener.onVideoStarted();
                    if (TextUtils.equals(mVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUVideoConfig);
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    LogUtil.LogDByDebug("admob onRewardedAd onAdImpression");
                }
            });
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Handle the error.
            mVideoLoaded = false;
            LogUtil.LogDByDebug("onRewardedAdFailedToLoad = " + loadAdError.getCode());
            mDAUVideoListener.onVideoAdFailedToLoad("onRewardedAdFailedToLoad = " + loadAdError.getCode());

            reloadVideoForFailed();
            reportRequestAd(mDAUVideoConfig);
            reportRotaRequestAd(mDAUVideoConfig);
            reportRotaRequestAdFail(mDAUVideoConfig);
            reportRequestAdError(mDAUVideoConfig, loadAdError.getCode(), loadAdError.getMessage());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    private AdConfigApplovin mDAUInsertVideoConfig;
    private VideoListener mDAUInsertVideoListener;
    private String mInsertVideoIds = "";
    private boolean isInsertVideoClose = false;
    private RewardedInterstitialAd mInsertVideoAd = null;
    private boolean mInsertVideoLoaded = false;
    private boolean mVideoComplete = false;
    private boolean mInsertVideoComplete = false;
    private boolean isGameFirstSceneLoad = false;

    @Override
    public void initInsertVideo(AdConfigApplovin config, Context context, VideoListener listener) {
        mContext = context;
        mDAUInsertVideoConfig = config;
        mDAUInsertVideoListener = listener;
        LogUtil.LogDByDebug("initInsertVideo mMobileAdsInit : " + mMobileAdsInit);
        if(!mMobileAdsInit)
            return;
        if(mDAUInsertVideoConfig == null || mDAUInsertVideoListener == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;
        if (!getAppIdPid(config.adzUnionIdVals))
            return;

        mInsertVideoAdzId = config.adzId;
        LogUtil.LogDByDebug("initInsertVideo");
        mInsertVideoIds = pid;
        mInsertVideoLoaded = false;
        RewardedInterstitialAd.load(context, mInsertVideoIds,
                getRequest(context), insertVideoLoadCallback);
        videoInterStartTime = System.currentTimeMillis();
    }

    /**
     * Rewarded interstitial counterpart of closeVideo. The completion report needs
     * mInsertVideoComplete and an AdMob fill, and the next load starts through initInsertVideo.
     */
    private void closeInsertVideo() {
        if(isInsertVideoClose)
            return;
        isInsertVideoClose = true;
        mDAUInsertVideoListener.onVideoCompleted();
        if(mInsertVideoComplete && TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
            reportVideoCompleted(mDAUInsertVideoConfig);
        }
        mInsertVideoLoaded = false;
        mDAUInsertVideoListener.onVideoAdClosed();
        LogUtil.LogDByDebug("admob InsertVideo AdClosed  initVideo: ");
        initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);

        FullScreenManager.getInstance(mContext).removeFullScreenView();
    }

    /**
     * 插屏视频加载失败后延迟重新加载：有网络时前5次间隔5秒，否则间隔60秒
     */
    private void reloadInsertVideoForFailed() {
        long delay;
        if (NetworkManager.getInstance().isConnectingNet(mContext) && reloadInsertCount < 5) {
            reloadInsertCount++;
            delay = 5000;
        } else {
            reloadInsertCount = 0;
            delay = 60000;
        }
        reloadInsertVideoDelay(delay);
    }

    private void reloadInsertVideoDelay(long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.LogDByDebug("reloadInsertVideoDelay  initInsertVideo: ");
                initInsertVideo(mDAUInsertVideoConfig, mContext, mDAUInsertVideoListener);
            }
        }, delay);
    }

    /**
     * Shared load callback for every RewardedInterstitialAd.load. It mirrors videoLoadCallback but
     * writes the insert-video fields and reports against mDAUInsertVideoConfig.
     */
    RewardedInterstitialAdLoadCallback insertVideoLoadCallback = new RewardedInterstitialAdLoadCallback() {
        @Override
        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedAd) {
            // Called when an ad is loaded.
            mInsertVideoLoaded = true;
            LogUtil.LogDByDebug("admob onInsertVideoAdLoaded");
            mInsertVideoAd = rewardedAd;
            mInsertVideoLoadName = "";
            if(mInsertVideoAd.getResponseInfo() != null) {
                mInsertVideoLoadName = mInsertVideoAd.getResponseInfo().getMediationAdapterClassName();
            }

            LogUtil.LogDByDebug("Admob Insert Video Loaded name : " + mInsertVideoLoadName);
            mDAUInsertVideoListener.onVideoAdLoaded();
            reportRotaRequestAdSuccess(mDAUInsertVideoConfig, videoInterStartTime);
            if(TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                reportRequestAd(mDAUInsertVideoConfig);
                reportRequestAdScucess(mDAUInsertVideoConfig, videoInterStartTime);
            }
            reportRotaRequestAd(mDAUInsertVideoConfig);
            AdReportManager.getInstance().reportAdSuccess();
            mInsertVideoAd.setOnPaidEventListener(new OnPaidEventListener() {
                @Override
                public void onPaidEvent(AdValue adValue) {

                    LogUtil.LogE(" onPaidEvent mInsertVideoAd adValue.getValueMicros() : " + adValue.getValueMicros());
                    if (adValue.getValueMicros() > 0) {
                        AdRevenueReporter.getInstance().reportAdmobAppPurchase(adValue,
                                platformId, mDAUInsertVideoConfig, mInsertVideoLoadName);
                        String value = TypeUtil.ObjectToString(adValue.getValueMicros());

                        if(AdmobAdRevenueUtil.needUpRevenue(adValue, mInsertVideoLoadName)) {
                            if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                                reportPrice(mDAUInsertVideoConfig, value, 1);
                            } else {
                                // Queued prices use the video key 4 here too.
                                ReportManager.getInstance().putPriceValues(4, value);
                            }
                        }
                    }
                }
            });

            mInsertVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    LogUtil.LogDByDebug("admob InsertVideo Clicked");
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportClickAd(mDAUInsertVideoConfig);
                    }
                    mDAUInsertVideoListener.onVideoAdClick();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.

                    LogUtil.LogDByDebug("admob InsertVideo AdClosed");

                    closeInsertVideo();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    // Called when ad fails to show.
                    LogUtil.LogDByDebug("admob InsertVideo FailedToShow error : " + adError.getCode());
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAdAdError(mDAUInsertVideoConfig, adError.getCode(), adError.getMessage());
                    }
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    LogUtil.LogDByDebug("admob InsertVideo AdOpened");
                    mDAUInsertVideoListener.onVideoStarted();
                    if (TextUtils.equals(mInsertVideoLoadName, ADMOB_ADAPTER_NAME)) {
                        reportShowAd(mDAUInsertVideoConfig);
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    LogUtil.LogDByDebug("admob InsertVideo onAdImpression");
                }
            });
        }

        @Override
        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
            // Handle the error.
            mInsertVideoLoaded = false;
            LogUtil.LogDByDebug("InsertVideo AdFailedToLoad = " + loadAdError.getCode());
            mDAUInsertVideoListener.onVideoAdFailedToLoad("InsertVideo AdFailedToLoad = " + loadAdError.getCode());

            reloadInsertVideoForFailed();
            reportRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAd(mDAUInsertVideoConfig);
            reportRotaRequestAdFail(mDAUInsertVideoConfig);
            reportRequestAdError(mDAUInsertVideoConfig, loadAdError.getCode(), loadAdError.getMessage());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(loadAdError.getCode(), loadAdError.getMessage()));
        }
    };

    @Override
    public void initVideo(AdConfigApplovin config, Context context, VideoListener listener) {
        mContext = context;
        mDAUVideoConfig = config;
        mDAUVideoListener = listener;
        LogUtil.LogDByDebug("initVideo mMobileAdsInit : " + mMobileAdsInit);
        if(!mMobileAdsInit)
            return;
        if(mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;
        if (!getAppIdPid(config.adzUnionIdVals))
            return;

        mVideoAdzId = config.adzId;
        LogUtil.LogDByDebug("initVideo");
        mVideoIds = pid;
        mVideoLoaded = false;
        RewardedAd.load(context, mVideoIds,
                getRequest(context), videoLoadCallback);
        videoStartTime = System.currentTimeMillis();
    }

    @Override
    public boolean isVideoReady() {
        if (mVideoAd != null) {
            return mVideoLoaded;
        } else {
            LogUtil.LogE("No init Video");
        }
        return false;
    }

    @Override
    public boolean isInsertVideoReady() {
        if (mInsertVideoAd != null) {
            return mInsertVideoLoaded;
        } else {
            LogUtil.LogE("No init InsertVideo");
        }
        return false;
    }

    @Override
    public void showVideo() {
        if (mVideoAd != null && mVideoLoaded) {
            if (mContext == null)
                return;
            if (((Activity) mContext).isFinishing())
                return;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVideoComplete = false;

                    FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeVideo();
                        }
                    });

                    isVideoClose = false;
                    mVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            LogUtil.LogDByDebug("admob onUserEarnedReward");
                            mDAUVideoListener.onVideoRewarded(rewardItem.getType());
                            mVideoComplete = true;
                        }
                    });
                    // Cleared right after show is requested, so isVideoReady returns false during
                    // and after playback until closeVideo's reload succeeds.
                    mVideoLoaded = false;
                }
            });
        } else if (mDAUVideoListener != null) {
            mDAUVideoListener.onVideoAdFailedToLoad("播放失败");
        }
    }

    @Override
    public void showInsertVideo() {
        if (mInsertVideoAd != null && mInsertVideoLoaded) {
            if (mContext == null)
                return;
            if (((Activity) mContext).isFinishing())
                return;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInsertVideoComplete = false;

                    FullScreenManager.getInstance(mContext).addFullScreenView(new FullScreenManager.FullScreenCloseListener() {
                        @Override
                        public void onTouchCloseAd() {
                            closeInsertVideo();
                        }
                    });

                    isInsertVideoClose = false;
                    mInsertVideoAd.show((Activity) mContext, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            LogUtil.LogDByDebug("admob InsertVideo onUserEarnedReward");
                            mDAUInsertVideoListener.onVideoRewarded(rewardItem.getType());
                            mInsertVideoComplete = true;
                        }
                    });
                    mInsertVideoLoaded = false;
                }
            });
        } else if (mDAUInsertVideoListener != null) {
            mDAUInsertVideoListener.onVideoAdFailedToLoad("播放失败");
        }
    }

    @Override
    public void reportInsertVideoBack() {
        if(mDAUInsertVideoConfig == null)
            return;
        reportPlatformBack(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoClick() {
        if(mDAUInsertVideoConfig == null)
            return;
        reportPlatformClick(mDAUInsertVideoConfig);
    }

    @Override
    public void reportInsertVideoRequest() {
        if(mDAUInsertVideoConfig == null)
            return;
        reportPlatformRequest(mDAUInsertVideoConfig);
    }

    @Override
    public void reSetConfig(Map<String, AdzConfig2> adzCache) {
        super.reSetConfig(adzCache);
        reSetBannerConfig();
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void resume(Context context) {
        if (mBanner != null) {
            mBanner.resume();
        }
    }

    @Override
    public void pause(Context context) {
        if (mBanner != null) {
            mBanner.pause();
        }
    }

    @Override
    public void stop(Context context) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void startRquestAds(Context context) {
        mContext = context;
        LogUtil.LogDByDebug("Admob startRquestAds");
        AdReportManager.getInstance().init();
    }

    @Override
    public void setBannerDstY(int dstY) {
        LogUtil.LogDByDebug("Admob setBannerDstY " + dstY);
        if (dstY > 0) {
            mBannerDstY = dstY;
        } else {
            mBannerDstY = 0;
        }
    }

    @Override
    public int getBannerHeight() {
        if (mBannerHeight > 0) {
            return mBannerHeight;
        }
        return super.getBannerHeight();
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK) {
        this.isHighMemorySDK = isHighMemorySDK;
        showBanner(adPos);
    }

    @Override
    public void showBanner(int adPos, boolean isHighMemorySDK, int bannerTopY) {
        this.isHighMemorySDK = isHighMemorySDK;
        LogUtil.LogD("showBanner mBannerTopY : " + bannerTopY);
        showBanner(adPos);
    }

    @Override
    public void showBanner(int adPos) {
        LogUtil.LogE("showBanner");
        mAdPos = adPos;
        mGameShowBanner = true;
        if (!mBannerLoaded) {
            LogUtil.LogDByDebug("Admob banner没有loaded，延迟显示");
            // 没有loaded ，
            return;
        }
        if (mBanner == null) {
            LogUtil.LogE("No init Banner");
            return;
        }

        if (!AdCountManager.getInstance().canBaseConfigReqMaxNum(mDAUBannerConfig)) {
            LogUtil.LogE("受限不展示");
            return;
        }

        if (bottomContainer == null) {
            bottomContainer = new RelativeLayout(mContext);
            parentLayout.addView(bottomContainer);
        }

        // 位置 2 放在顶部，其余放在底部
        if(adPos == 2) {
            adPos = RelativeLayout.ALIGN_PARENT_TOP;
        } else {
            adPos = RelativeLayout.ALIGN_PARENT_BOTTOM;
        }
        RelativeLayout.LayoutParams bottomContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
        bottomContainerLayout.addRule(adPos, RelativeLayout.TRUE);
        bottomContainerLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        bottomContainer.setLayoutParams(bottomContainerLayout);

        if(mBannerCantiner == null) {
            mBannerCantiner = new BannerContainer(mContext);
            bottomContainer.addView(mBannerCantiner);
        }
        RelativeLayout.LayoutParams bannerContainerLayout = null;
        // 如果是竖屏
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            bannerContainerLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            bannerContainerLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        } else {
            bannerContainerLayout = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 360f), mBannerHeight);
            // 把banner 放到 bottomContainer 顶部，中间
            bannerContainerLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            bannerContainerLayout.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        }
        mBannerCantiner.setLayoutParams(bannerContainerLayout);

        // The AdView is attached only on the first show. Later calls reuse the attached view and
        // just resume it and make it visible.
        ViewGroup parent = (ViewGroup) mBanner.getParent();
        LogUtil.LogD("showBanner parent : " + parent);
        if (parent == null) {
            RelativeLayout.LayoutParams adViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mBannerHeight);
            adViewLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            adViewLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            mBanner.setLayoutParams(adViewLayout);
            mBannerCantiner.addView(mBanner);
        }
        mBanner.resume();
        mBanner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hiddenBanner() {
        LogUtil.LogDByDebug("Admob广告隐藏了");
        mGameShowBanner = false;
        if (mBanner != null) {
            mBanner.pause();
            mBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration) {

        LogUtil.LogDByDebug("admob 横竖屏切换了，广告切换 ，" + configuration.orientation);
    }

    /**
     * Rebuilds the banner only when the SDK is ready, a banner was set up before, and the
     * controller's current banner config has adzUnionType 1. The old AdView is detached and
     * destroyed, and initBanner creates and loads a new one, subject to its first-scene gate.
     */
    private void reSetBannerConfig() {
        LogUtil.LogDByDebug("admob reSetBannerConfig");
        if(!mMobileAdsInit)
            return;
        if(mDAUBannerConfig == null || mDAUBannerListener == null) {
            return;
        }
        BannerConfig bannerConfig = (BannerConfig)AdsController.getInstance().getConfig(AdsType.ADS_TYPE_BANNER);
        if(bannerConfig == null || bannerConfig.adzUnionType != 1) {
            return;
        }
        mDAUBannerConfig = bannerConfig;

        if(mBanner != null) {
            ViewGroup viewGroup = (ViewGroup) mBanner.getParent();
            if (viewGroup != null) {
                viewGroup.removeView(mBanner);
            }
            mBanner.destroy();
            mBanner = null;
        }

        initBanner(mDAUBannerConfig, mContext, mDAUBannerListener);
    }

    @Override
    public void loadVideo() {
        LogUtil.LogDByDebug("admob loadVideo");
        if(!mMobileAdsInit)
            return;
        if(mDAUVideoConfig == null || mDAUVideoListener == null) {
            return;
        }
        AdConfigApplovin config = AdsController.getInstance().getVideoConfig(AdsType.ADS_TYPE_VIDEO, 0);
        if(config == null || config.adzUnionType != 1) {
            return;
        }
        mDAUVideoConfig = config;

        initVideo(mDAUVideoConfig, mContext, mDAUVideoListener);
    }

    @Override
    public void loadInsertVideo() {
        LogUtil.LogDByDebug("loadInsertVideo isInsertVideoReady() : " + isInsertVideoReady());
        if(isInsertVideoReady())
            return;
        if (AdRevenueReporter.getInstance().isUnderAndroid6())
            return;
        if(TextUtils.isEmpty(mInsertVideoIds) || insertVideoLoadCallback == null) {
            LogUtil.LogE("No init InsertVideo");
            return;
        }
        LogUtil.LogDByDebug("loadInsertVideo ");
        RewardedInterstitialAd.load(mContext, mInsertVideoIds,
                getRequest(mContext), insertVideoLoadCallback);
        videoInterStartTime = System.currentTimeMillis();
    }

    @Override
    public void loadInterstitial() {
        LogUtil.LogDByDebug("admob loadInterstitial");
        if(!mMobileAdsInit)
            return;
        if(mDAUInterstitialConfig == null || mDAUInterstitialListener == null) {
            return;
        }
        InterstitialAdConfig config = AdsController.getInstance().getIntersConfig(AdsType.ADS_TYPE_INTERS, 0);
        if(config == null || config.adzUnionType != 1) {
            return;
        }
        mDAUInterstitialConfig = config;

        if(mInterAdLoadListener != null) {
            mInterAdLoadListener = null;
        }
        initInterstitial(mDAUInterstitialConfig, mContext, mDAUInterstitialListener);
    }

    @Override
    public void loadGamePlayInterstitial() {
        LogUtil.LogDByDebug("admob loadGamePlayInterstitial");
        if(!mMobileAdsInit)
            return;
        if(mDAUInterstitialGamePlayConfig == null || mDAUInterstitialGamePlayListener == null) {
            return;
        }
        InterstitialAdConfig config = AdsController.getInstance().getIntersConfig(AdsType.ADS_TYPE_INTERS, 3);
        if(config == null || config.adzUnionType != 1) {
            return;
        }
        mDAUInterstitialGamePlayConfig = config;

        if(mGamePlayInterAdLoadListener != null) {
            mGamePlayInterAdLoadListener = null;
        }
        initGamePlayInterstitial(mDAUInterstitialGamePlayConfig, mContext, mDAUInterstitialGamePlayListener);
    }

    /**
     * Appends the price in micros and its type to the standard report parameters and sends upType
     * 22. For example, a price of "2500" with type 1 adds &showPrice=2500&priceType=1&upType=22.
     */
    public void reportPrice(AdzConfig2 config, String price, int type) {
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) +
                "&showPrice=" + price + "&priceType=" + type + "&upType=22";
        LogUtil.LogE("DAUAdsManagerAdmob bidding 价格上报 22 adzType : " + config.adzType + " param : " + param);
        ServerReporter.getInstance().reportSever(param);
    }

    /**
     * Finds the config whose adzId matches, checking banner, interstitial, game-play, video and
     * rewarded interstitial in that order, so the first match wins when two share an adzId. It
     * skips configs with no timesLimit or "0,0,0,0". For example, adzType 1, adzId "abc" and
     * upType 4 count under "1_abc_all_3".
     */
    private void setAdmobNumCount(String adzId, int upType) {
        AdzConfig2 adzConfig2 = null;
        if(mDAUBannerConfig != null && TextUtils.equals(mDAUBannerConfig.adzId, adzId)) {
            adzConfig2 = mDAUBannerConfig;
        } else if(mDAUInterstitialConfig != null && TextUtils.equals(mDAUInterstitialConfig.adzId, adzId)) {
            adzConfig2 = mDAUInterstitialConfig;
        } else if(mDAUInterstitialGamePlayConfig != null && TextUtils.equals(mDAUInterstitialGamePlayConfig.adzId, adzId)) {
            adzConfig2 = mDAUInterstitialGamePlayConfig;
        } else if(mDAUVideoConfig != null && TextUtils.equals(mDAUVideoConfig.adzId, adzId)) {
            adzConfig2 = mDAUVideoConfig;
        } else if(mDAUInsertVideoConfig != null && TextUtils.equals(mDAUInsertVideoConfig.adzId, adzId)) {
            adzConfig2 = mDAUInsertVideoConfig;
        }

        if(adzConfig2 == null)
            return;
        if(adzConfig2.timesLimit == null || TextUtils.equals(adzConfig2.timesLimit, "0,0,0,0"))
            return;

        //拼接
        StringBuilder key = new StringBuilder();
        key.append(adzConfig2.adzType);
        key.append("_");
        key.append(adzConfig2.adzId);
        key.append("_all_");
        key.append(upType - 1);
        AdCountManager.getInstance().setNumCount(key.toString());
    }

    /**
     * Sends a click only after a show has put the adzId in clickMap. The first click after each
     * show sends upType 4, adding the banner click position for adzType 0, stops interstitials
     * from showing through UserApp, bumps the interstitial click level, and counts toward the
     * limits. Later clicks raise only a reClick event.
     */
    protected void reportClickAd(AdzConfig2 config) {
        if (!clickMap.containsKey(config.adzId)) {
            return;
        }
        if (clickMap.get(config.adzId)) {
            LogUtil.LogDByDebug(" 新事件上报重复点击 ");
            adsOnNewEvent(DAU_AD_CLICK, config, 1);
            return;
        }
        clickMap.put(config.adzId, true);
        String pos = "";
        if(config.adzType == 0) {
            pos = "&pos=" + getBannerClickPos();
        }
        LogUtil.LogD("reportClickAd clickPos : " + pos);

        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + ServerReporter.getInstance().getGameParam() + "&upType=4" + pos;
        LogUtil.LogDByDebug("DAUAdsManagerAdmob admob平台 点击上报 4 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
        UserApp.setAllowShowInter(false);
        if(config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_click_level");
        }
        adsOnNewEvent(DAU_AD_CLICK, config);
        setAdmobNumCount(config.adzId, 4);
    }

    /**
     * Sends upType 1 and counts it, and allows one request-error event. adsOnNewEvent returns
     * without sending for request events, because it passes only show, click and video-complete.
     */
    protected void reportRequestAd(AdzConfig2 config) {
        canReportRequestError = true;
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=1";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob admob平台 请求上报 1 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
        adsOnNewEvent(DAU_AD_REQUEST, config);
        setAdmobNumCount(config.adzId, 1);
    }

    /**
     * Fill time is sent in seconds with one decimal: started at 1000 ms and succeeded at 4200 ms
     * gives "3.2". A negative difference is sent as "-1.0", and an exact 0 leaves fillTime out. It
     * also allows one show-error event.
     */
    protected void reportRequestAdScucess(AdzConfig2 config, double startTime) {
        canReportShowError = true;
        double fillTime = System.currentTimeMillis() - startTime;
        String param = ServerReporter.getInstance().getParam(getReportMap(config))
                + "&upType=2";

        if (fillTime != 0) {
            fillTime = fillTime / 1000;
            if(fillTime < 0)
                fillTime = -1;
            String strFillTime = String.format(Locale.US, "%.1f", fillTime);
            param += "&fillTime=" + strFillTime;
            LogUtil.LogE("DAUAdsManagerAdmob admob平台 成功上报 fillTime : " + strFillTime + " param : " + param);
        }

        LogUtil.LogDByDebug("DAUAdsManagerAdmob admob平台 成功上报 2 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
        adsOnNewEvent(DAU_AD_SUCCESS, config);
        setAdmobNumCount(config.adzId, 2);
    }

    /**
     * Marks the adzId as shown but not clicked, so reportClickAd will accept one click. It also
     * allows one video-completed report.
     */
    protected void reportShowAd(AdzConfig2 config) {
        clickMap.put(config.adzId, false);
        canReportVideoCompleted = true;

        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + ServerReporter.getInstance().getGameParam() + "&upType=3";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob admob平台 展示上报 3 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
        if(config.adzType == 1) {
            handleAdsLevel(UserApp.curApp(), "inters_show_level");
        }
        adsOnNewEvent(DAU_AD_SHOW, config);
        setAdmobNumCount(config.adzId, 3);
    }

    /**
     * Sends at most once per reportShowAd. For adzType 4 it also bumps the persistent
     * video_click_level counter.
     */
    protected void reportVideoCompleted(AdzConfig2 config) {
        if(!canReportVideoCompleted)
            return;
        canReportVideoCompleted = false;

        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + ServerReporter.getInstance().getGameParam() + "&upType=16";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob admob平台 视频播放完成上报 16 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
        if(config.adzType == 4) {
            handleAdsLevel(UserApp.curApp(), "video_click_level");
        }
        adsOnNewEvent(DAU_AD_VIDEO_COMPLETE, config);
    }

    /**
     * closeTime is the whole number of seconds the interstitial stayed open, computed in
     * closeInter and its game-play counterpart.
     */
    public void reportIntersClose(AdzConfig2 config, int closeTime) {
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=13&itstCloseTime=" + closeTime;
        LogUtil.LogDByDebug("DAUAdsManagerAdmob admob平台 插屏展示时间 13 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
    }

    //广告位总请求
    public void reportRotaRequestAd(AdzConfig2 config) {
        startRotaTime = System.currentTimeMillis();
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=7";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob 广告位 总请求 7 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
    }

    //广告位总失败
    public void reportRotaRequestAdFail(AdzConfig2 config) {
        // Subtracting a double keeps the division fractional, so 1500 ms becomes "1.5".
        double rotaRequestTime = (System.currentTimeMillis() - startRotaTime) / 1000;
        String backTime = String.format(Locale.US, "%.1f", rotaRequestTime);
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=9&backTime=" + backTime;
        LogUtil.LogDByDebug("DAUAdsManagerAdmob 广告位 总失败 9 adzType : " + config.adzType);
        LogUtil.LogE("广告位总请求失败111222 backTime : " + backTime);
        LogUtil.LogE("广告位总请求失败111222 param : " + param);
        ServerReporter.getInstance().reportSever(param);
    }

    //广告位总请求耗时
    public void reportRotaRequestAdSuccess(AdzConfig2 config, double startTime) {
        double fillTime = (System.currentTimeMillis() - startTime) / 1000;
        if(fillTime < 0)
            fillTime = -1;
        String strFillTime = String.format(Locale.US, "%.1f", fillTime);
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=21&fillTime=" + strFillTime;

        LogUtil.LogE("DAUAdsManagerAdmob 广告位 总请求 fillTime : " + strFillTime);
        LogUtil.LogE("DAUAdsManagerAdmob 广告位 总请求耗时 21 adzType : " + config.adzType + " param : " + param);
        ServerReporter.getInstance().reportSever(param);
    }

    @Override
    public void reportVideoBack() {
        if(mDAUVideoConfig == null)
            return;
        reportPlatformBack(mDAUVideoConfig);
    }

    @Override
    public void reportVideoClick() {
        if(mDAUVideoConfig == null)
            return;
        reportPlatformClick(mDAUVideoConfig);
    }

    @Override
    public void reportVideoRequest() {
        if(mDAUVideoConfig == null)
            return;
        reportPlatformRequest(mDAUVideoConfig);
    }

    //游戏请求平台广告到平台请求
    public void reportPlatformRequest(AdzConfig2 config) {
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=5";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob 游戏位请求 5 adzType : " + config.adzType + "  adzId " + config.adzId);
        ServerReporter.getInstance().reportSever(param);
    }

    //游戏请求平台广告到平台返回
    public void reportPlatformBack(AdzConfig2 config) {
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=6";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob 游戏位成功 6 adzType : " + config.adzType + "  adzId " + config.adzId);
        ServerReporter.getInstance().reportSever(param);
    }

    //游戏平台广告点击

    public void reportPlatformClick(AdzConfig2 config) {
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=12";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob 游戏位点击 12 adzType : " + config.adzType + "  adzId " + config.adzId);
        ServerReporter.getInstance().reportSever(param);
    }

    public void reportReqOutAdFail(AdzConfig2 config) {
        String param = ServerReporter.getInstance().getParam(getReportMap(config)) + "&upType=10";
        LogUtil.LogDByDebug("DAUAdsManagerAdmob 单平台超时 10 adzType : " + config.adzType);
        ServerReporter.getInstance().reportSever(param);
    }

    /**
     * Sends at most one show-error event after each successful-fill report has allowed it.
     */
    public void reportShowAdAdError(AdzConfig2 config, int errorCode, String errorMsg) {
        //如果已经回调过，这里就不再重新上报，一次广告只需要上报一次失败日志
        if(!canReportShowError)
            return;
        canReportShowError = false;

        adsOnNewEventError(DAU_AD_SHOWERROR, config, errorCode, errorMsg);
    }

    /**
     * The StatisticFilter check comes first, and a filtered-out call leaves the once-only flag
     * armed for a later failure.
     */
    public void reportRequestAdError(AdzConfig2 config, int errorCode, String errorMsg){
        if(!StatisticFilter.getInstance().AdReportFilter())
            return;

        //如果已经回调过，这里就不再重新上报，一次广告只需要上报一次失败日志
        if(!canReportRequestError)
            return;
        canReportRequestError = false;

        adsOnNewEventError(DAU_AD_REQUESTERROR, config, errorCode, errorMsg);
    }


    //新事件上报
    private String[] dbt_ad_event = {"dbt_ad_request", "dbt_ad_success", "dbt_ad_show", "dbt_ad_click", "dbt_ad_showTimeOut", "dbt_ad_cacheTimeOut", "dbt_ad_videoComplete", "dbt_ad_requestError",
            "dbt_ad_showError"};
    private static final int DAU_AD_REQUEST = 0;
    private static final int DAU_AD_SUCCESS = 1;
    private static final int DAU_AD_SHOW = 2;
    private static final int DAU_AD_CLICK = 3;
    private static final int DAU_AD_VIDEO_COMPLETE = 6;
    private static final int DAU_AD_REQUESTERROR = 7;
    private static final int DAU_AD_SHOWERROR = 8;

    /**
     * Indexed by config.adzType, so it holds only for types 0 to 4; 4 is VIDEO.
     */
    private String[] dbt_ad_adzCode = {"BANNER", "INTERSTITAL", "SPLASH", "NATIVE_BIG","VIDEO"};

    public void adsOnNewEvent(int dbt_ad, AdzConfig2 config) {
        adsOnNewEvent(dbt_ad, config, 0);
    }

    /**
     * Builds the error event from the config ids, platform id, placement code and the SDK error
     * code and message, merges in the game properties, and sends it with tactics 1 and 4.
     */
    public void adsOnNewEventError(int dbtAdError, AdzConfig2 config, int errorCode, String errorMsg) {
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("jhsdk", "admob");
        properties.put("appId", AdsController.getInstance().appId);
        properties.put("adzId", config.adzId);
        properties.put("setId", config.setId);
        properties.put("flowGroupId", config.flowGroupId);
        properties.put("rotaId", config.rotaId);
        properties.put("platId", platformId);
        properties.put("adzCode", dbt_ad_adzCode[config.adzType]);
        properties.put("adzErrorCode", errorCode);
        properties.put("adzErrorMsg", errorMsg);

        Map<String, Object> gameProperties = StatisticFilter.getInstance().getGameProperties();
        properties.putAll(gameProperties);

        // 后台统计
        int[] tactics = {1, 4};
        BaseActivityHelper.onNewEvent(dbt_ad_event[dbtAdError], properties, tactics);
    }


    /**
     * 广告新事件上报
     */
    public void adsOnNewEvent(int adEvent, AdzConfig2 config, int reClick) {
        // Banner shows are dropped when the statistics filter declines them. Request and success
        // events also stop here, so only shows, clicks and video completions become events, and
        // reClick is added only to clicks.
        if(adEvent == DAU_AD_SHOW && config.adzType == 0 && !StatisticFilter.getInstance().AdReportFilter())
            return;

        if (adEvent != DAU_AD_SHOW && adEvent != DAU_AD_CLICK && adEvent != DAU_AD_VIDEO_COMPLETE)
            return;
        HashMap<String, Object> properties = new HashMap<>();
        properties.put("jhsdk", "admob");
        properties.put("appId", AdsController.getInstance().appId);
        properties.put("platId", platformId);
        properties.put("adzId", config.adzId);

        if(adEvent == DAU_AD_CLICK) {
            properties.put("reClick", reClick);
        }

        properties.put("setId", config.setId);
        properties.put("flowGroupId", config.flowGroupId);
        properties.put("rotaId", config.rotaId);
        properties.put("adzCode", dbt_ad_adzCode[config.adzType]);

        Map<String, Object> gameProperties = StatisticFilter.getInstance().getGameProperties();
        properties.putAll(gameProperties);

        // 后台统计
        int[] tactics = {1, 4};
        BaseActivityHelper.onNewEvent(dbt_ad_event[adEvent], properties, tactics);
    }

    /**
     * Increments a counter kept in shared preferences and reports only when it lands exactly on a
     * threshold. For example, the tenth click matches index 3 and reports level 4. Past 1000 the
     * counter keeps growing but never matches again.
     */
    private void handleAdsLevel(Context context, String ads) {
        //会修改sp中的值
        int clickNum = UserApp.getSharePrefParamIntValue(ads, 0);
        clickNum++;
        UserApp.setSharePrefParamIntValue(ads, clickNum);

        int index = -1;
        for (int i = 0; i < ads_clcik_nums.length; i++) {
            if (clickNum == ads_clcik_nums[i]) {
                index = i;
                break;
            }
        }
        // 只有达到设定的次数才上报
        if (index < 0)
            return;

        onEventByAdsClickNum(context, ads, ads_clcik_levels[index]);
    }

    /**
     * 根据广告点击次数上报事件
     */
    private static void onEventByAdsClickNum(Context context, String eventName, int level) {
        LogUtil.LogD("onEventByAdsClickNum统计SDK-触发广告行为累计，事件名：" + eventName + "，等级：" + level);
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("level", level);
        // 后台统计
        int[] tactics = {1};
        StatisticHelper.onNewEvent(eventName, map, tactics);

        // Appsflyer、FireBase统计
        String fireBaseEventId = eventName + "_" + level;
        AppsflyerHelper.onEvent(fireBaseEventId);
        FirebaseHelper.onEvent(fireBaseEventId);
    }

    /**
     * Reports where the banner was touched as fractions of the container's width and height, with
     * three decimals and a '.' separator whatever the locale. Fractions of 0.5 and 0.25 give
     * "0.500,0.250". mBannerCantiner must exist, which showBanner ensures before any banner click.
     */
    private String getBannerClickPos() {
        String pos = "";
        int width_measure = mBannerCantiner.getWidth();
        int height_measure = mBannerCantiner.getHeight();
        float scale = mContext.getResources().getDisplayMetrics().density;
        LogUtil.LogD("getBannerClickPos width : " + width_measure);
        LogUtil.LogD("getBannerClickPos height : " + height_measure);
        LogUtil.LogD("getBannerClickPos scale : " + scale);
        float width_x = mBannerCantiner.getBanner_X() / mBannerCantiner.getWidth();
        float height_y = mBannerCantiner.getBanner_Y() / mBannerCantiner.getHeight();
        LogUtil.LogD("getBannerClickPos width_x : " + width_x);
        LogUtil.LogD("getBannerClickPos height_y : " + height_y);

        DecimalFormat df = new DecimalFormat("0.000");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        pos = df.format(width_x) + "," + df.format(height_y);
        return pos;
    }

    /**
     * Common parameters for every server report: placement type and id, platform id, the set,
     * flow-group and rota ids, and each level's reserved field.
     */
    private HashMap<String, Object> getReportMap(AdzConfig2 config) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("adzType", config.adzType);
        param.put("platformId", platformId);
        param.put("adzId", config.adzId);
        param.put("setId", config.setId);
        param.put("flowGroupId", config.flowGroupId);
        param.put("rotaId", config.rotaId);
        param.put("adzReserved", config.adzReserved);
        param.put("setReserved", config.setReserved);
        param.put("flowGroupReserved", config.flowGroupReserved);
        param.put("rotaReserved", config.rotaReserved);
        return param;
    }

}
