/*
 * Listens to a Google Mobile Ads banner and turns its events into AdmobManager state, report calls
 * and BannerListener callbacks. It reads and writes the manager's fields directly: the load flag,
 * the loaded adapter name, the request start time and the click flag. A load failure schedules a
 * reload on the manager's handler after 15 seconds. A success resets the start time and the click
 * flag for the next banner. Request, show and click reports go out only when the adapter name
 * equals ADMOB_ADAPTER_NAME, while rota reports go out on every load result.
 */
package com.jh.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.jh.utils.AdReportManager;
import com.jh.utils.LogUtil;

import config.BannerConfig;
import listener.BannerListener;

class AdmobBannerListener extends AdListener {

     final Context context;
     final AdmobManager manager;
     final BannerConfig config;
     final BannerListener bannerCallback;

     AdmobBannerListener(AdmobManager admobManager, BannerConfig bannerConfig, BannerListener listener, Context ctx) {
      manager = admobManager;
      config = bannerConfig;
      bannerCallback = listener;
      context = ctx;
    }

    // Requests a new banner after a failed load.
    final class AdmobBannerRetryTask implements Runnable {

        /**
         * Skips the reload when the manager's banner is gone. Stamps bannerStartTime so the next
         * success report measures from this retry.
         */
        public void run() {
            if (manager.mBanner != null) {
              manager.mBanner.loadAd(manager.getRequest(context));
              manager.bannerStartTime = System.currentTimeMillis();
            }
        }

    }

        @Override
        public void onAdLoaded() {
            LogUtil.LogDByDebug("Admob Banner Loaded");
            manager.mBannerLoaded = true;
            // Shows the banner at once only if the game has already asked for one, at the position
            // it asked for.
            if (manager.mGameShowBanner) {
              LogUtil.LogDByDebug("admob loaded显示Banner");
              manager.showBanner(manager.mAdPos);
            }

          // Reset first so that a missing ResponseInfo leaves an empty name rather than the
          // previous banner's name.
          manager.mBannerLoadName = "";
          if (manager.mBanner.getResponseInfo() != null) {
            manager.mBannerLoadName = manager.mBanner.getResponseInfo().getMediationAdapterClassName();
          }

          LogUtil.LogDByDebug("Admob Banner Loaded name : " + manager.mBannerLoadName);
          if (TextUtils.equals(manager.mBannerLoadName, manager.ADMOB_ADAPTER_NAME)) {
            manager.reportRequestAd(config);
            manager.reportRequestAdScucess(config , manager.bannerStartTime);
            manager.reportShowAd(config);
          }
          manager.reportRotaRequestAd(config);
          bannerCallback.onReceiveAdSuccess();
          // The success report uses the old start time. Then the clock restarts and the click flag
          // clears, so the next banner's first click is reported again.
          manager.reportRotaRequestAdSuccess(config, manager.bannerStartTime);
          manager.bannerStartTime = System.currentTimeMillis();
          manager.mHasBannerClick = false;
          bannerCallback.onShowAd();
          AdReportManager.getInstance().reportAdSuccess();
        }

        @Override
        public void onAdClosed() {
            LogUtil.LogDByDebug("Admob Banner Closed");
            bannerCallback.onCloseAd();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            manager.mBannerLoaded = false;
            LogUtil.LogDByDebug("Admob Banner FailedToLoad = " + adError.getCode());
            // Each failure posts another AdmobBannerRetryTask, so reloads repeat every 15000 ms
            // until one succeeds or mBanner is null.
            manager.mHandler.postDelayed(new AdmobBannerRetryTask(), 15000);
            manager.reportRequestAd(config);
            manager.reportRotaRequestAd(config);
            manager.reportRotaRequestAdFail(config);
            manager.reportRequestAdError(config,adError.getCode(),adError.getMessage());
            bannerCallback.onReceiveAdFailed("Admob Banner FailedToLoad = " + adError.getCode());
            AdReportManager.getInstance().reportErrorMsg(new AdReportManager.ErrorInfo(adError.getCode(),adError.getMessage()));

        }

        @Override
        public void onAdOpened() {
            LogUtil.LogDByDebug("Admob Banner onAdOpened  mHasBannerClick : " +manager. mHasBannerClick);
            // mHasBannerClick lets only the first of onAdOpened and onAdClicked count for each
            // loaded banner; onAdLoaded clears it.
            if (!manager.mHasBannerClick) {
                manager.mHasBannerClick = true;
              if (TextUtils.equals(manager.mBannerLoadName, manager.ADMOB_ADAPTER_NAME)) {
                manager.reportClickAd(config);
              }
                bannerCallback.onClickAd();
            }

        }

        @Override
        public void onAdClicked() {
            LogUtil.LogDByDebug("Admob Banner onAdClicked mHasBannerClick : " + manager.mHasBannerClick);
            if (!manager.mHasBannerClick) {
                manager.mHasBannerClick = true;
              if (TextUtils.equals(manager.mBannerLoadName, manager.ADMOB_ADAPTER_NAME)) {
                manager.reportClickAd(config);
              }
                bannerCallback.onClickAd();
            }

        }

        @Override
        public void onAdImpression() {
            LogUtil.LogDByDebug("Admob Banner onAdImpression");

        }
    }
