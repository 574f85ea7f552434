/*
 * Loads and shows an AppLovin MAX interstitial, feeding its results into the base adapter's
 * request state machine. startRequestAd checks the first configured ad unit id and the Activity,
 * and initialises the SDK through ApplovinManager when needed. loadAd then creates or reuses a
 * MaxInterstitialAd and attaches load, display and revenue listeners. Load callbacks choose the
 * platform id that requests are reported under from the winning network name, which is kept in
 * mIntersLoadName for later revenue reporting. startShowAd shows on the UI thread, and
 * requestTimeOut or finish destroy the ad so the next load builds a fresh one.
 */
package com.jh.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.ads.MaxAdRevenueUtil;
import com.google.ads.MaxReportManager;
import config.InterstitialAdConfig;
import config.AdPlatConfig;
import listener.InterstitialAdListener2;
import com.jh.utils.LogUtil;
import com.weltaria.common.utils.TypeUtil;

public class AppLovinInterstitialAdapter extends BaseInterstitialAdapter {

	public final static  int ADPLAT_ID = 760;
	public final static  int ADPLAT_ID2 = 805;
	private final static String NETWORKNAME = "AppLovin";
	/**
	 * Static, so the first non-zero config platId seen by any instance is kept for all later
	 * instances and is used in logs and reports.
	 */
	private static int platId = 0;
	private String mPid;
	private MaxInterstitialAd interstitialAd;
	/**
	 * Network that filled the last load; it starts empty and is only overwritten with non-null
	 * names, so the string switch below never sees null.
	 */
	private String mIntersLoadName = "";
	private static final String NETWORKNAME_EXCHANGE = "APPLOVIN_EXCHANGE";

	public AppLovinInterstitialAdapter(Context ctx, InterstitialAdConfig adzConfig, AdPlatConfig adPlatConfig, InterstitialAdListener2 listener) {
		super(ctx, adzConfig, adPlatConfig, listener);
	}

	@Override
	public boolean isCacheRequest() {
		return false;
	}

	@Override
	public boolean startRequestAd() {
		// Only the first comma-separated value is used as the ad unit id; for example "abc,def"
		// loads "abc".
		String adIds[] = adPlatConfig.adIdVals.split(",");
		if (adIds.length < 1) {
			return false;
		}
		mPid = adIds[0];
		if (platId == 0) {
			platId = adPlatConfig.platId;
		}
		log("广告开始 pid : " + mPid);
		log("广告开始 platId : " + platId);
		if (TextUtils.isEmpty(mPid)) {
			return false;
		}

		// ctx must be an Activity, because it is cast without a check and MaxInterstitialAd is
		// built from it.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return false;
		}

		// Returning true at once means the result arrives later through the listener; when the SDK
		// is not ready, loading waits for onInitSucceed.
		if (ApplovinManager.getInstance().isInit()) {
			loadAd();
		} else {
			ApplovinManager.getInstance().initSDK(ctx, new ApplovinManager.InitListener() {
				@Override
				public void onInitSucceed() {
					log(" onInitSucceed");
					loadAd();
				}
			});
		}
		return true;
	}

	private void loadAd() {
		if (interstitialAd == null) {
			interstitialAd = new MaxInterstitialAd(mPid, (Activity) ctx);
		}

		// The listener is replaced on every load, so callbacks reach this adapter even when the ad
		// object is reused.
		interstitialAd.setListener(new MaxAdListener() {
			@Override
			public void onAdLoaded(MaxAd ad) {
				log(" onAdLoaded");
				if (ad.getNetworkName() != null) {
					mIntersLoadName = ad.getNetworkName();
				}
				log(" Inter Loaded name : " + mIntersLoadName);
				// Example: a fill from "AppLovin" reports under the stored platId, one from
				// "APPLOVIN_EXCHANGE" under 805, and any other network turns data reporting off;
				// success is notified in every case.
				switch (mIntersLoadName) {
					case NETWORKNAME:
						canReportData = true;
						adPlatConfig.platId = platId;
						reportRequestAd();
						reportRequest();
						break;
					case NETWORKNAME_EXCHANGE:
						canReportData = true;
						adPlatConfig.platId = ADPLAT_ID2;
						reportRequestAd();
						reportRequest();
						break;
					default:
						canReportData = false;
						break;
				}
				notifyRequestAdSuccess();
			}

			@Override
			public void onAdLoadFailed(String adUnitId, MaxError error) {
				log(" onAdLoadFailed : " + error.getMessage());
				// Restores the stored platId because an earlier exchange fill may have left 805 in
				// the shared config.
				adPlatConfig.platId = platId;
				reportRequestAd();
				notifyRequestAdFail(error.getMessage());
			}

			@Override
			public void onAdDisplayed(MaxAd ad) {
				log(" onAdDisplayed ");
				notifyShowAd();
			}

			@Override
			public void onAdDisplayFailed(MaxAd ad, MaxError error) {
				log(" onAdDisplayFailed :" + error.getMessage());
			}

			@Override
			public void onAdHidden(MaxAd ad) {
				log(" onAdHidden ");
				notifyCloseAd();
			}

			@Override
			public void onAdClicked(MaxAd ad) {
				log(" onAdClicked ");
				notifyClickAd();
			}
		});

		interstitialAd.setRevenueListener(new MaxAdRevenueListener() {
			@Override
			public void onAdRevenuePaid(MaxAd maxAd) {
				// Zero or negative revenue is ignored; total revenue is always reported under
				// ADPLAT_ID together with the filling network name.
				if (null != maxAd && maxAd.getRevenue() > 0) {
					//上报总收益
					AdRevenueReporter.getInstance().reportMaxAppPurchase(maxAd, ADPLAT_ID, adzConfig, mIntersLoadName);
					//所有平台传 micros
					double revenue = maxAd.getRevenue() * 1000000;
					// Revenue is in micros here, e.g. 0.0025 becomes 2500.0. Third-party fills
					// report the price through MaxReportManager with a pid derived from the ad,
					// while AppLovin's own networks report through this adapter.
					if (MaxAdRevenueUtil.needUpRevenue(maxAd)){
						if (!TextUtils.equals(mIntersLoadName, NETWORKNAME) && !TextUtils.equals(mIntersLoadName, NETWORKNAME_EXCHANGE)) {
							String price = TypeUtil.ObjectToString(revenue);
							String pid = MaxAdRevenueUtil.getReportPid(maxAd, 1);
							MaxReportManager.getInstance().reportPrice(pid, price);
						} else {
							reportPrice(TypeUtil.ObjectToString(revenue),1);
						}
					}
				}
			}
		});

		interstitialAd.loadAd();
	}

	@Override
	public boolean isLoaded() {
		if (interstitialAd != null && interstitialAd.isReady()) {
			log(" isInterstitialReady true : ");
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onShowDelay() {
		log(" onShowDelay");
	}

	@Override
	public void startShowAd() {
		log("startShowAd");
		// The Activity is checked before posting and readiness again inside the UI-thread task, so
		// showAd runs only if the ad is ready at that moment.
		if (ctx == null || ((Activity) ctx).isFinishing()) {
			return;
		}
		((Activity) ctx).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (interstitialAd != null && interstitialAd.isReady()) {
					interstitialAd.showAd();
				}
			}
		});
	}

	@Override
	public void requestTimeOut() {
		log(" requestTimeOut");
		// finish clears the ad through onFinishClearCache and drops the core listener.
		finish();
	}

	@Override
	public void onFinishClearCache() {
		log("onFinishClearCache");
		// The listener is detached before destroy so no late callbacks reach this adapter, and the
		// field is nulled so the next loadAd creates a new ad object.
		if (interstitialAd != null) {
			interstitialAd.setListener(null);
			interstitialAd.destroy();
			interstitialAd = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public int getAdPlatId() {
		// Always 760, whatever platId the config carries, rather than the config value the base
		// class returns.
		return ADPLAT_ID;
	}

	private void log(String str) {
		LogUtil.LogDByDebug(platId + "------" + "Max Interstitial " + str);
	}

	private String getReportPid(MaxAd ad, int subPlat) {
		String networkName = ad.getNetworkName();
		String networkPlacement = ad.getNetworkPlacement();
		if ((networkName.equals("Chartboost") || networkName.equals("IronSource") || networkName.equals("Verve") || networkName.equalsIgnoreCase("renmevan")) && !TextUtils.isEmpty(networkPlacement)) {
			return networkPlacement + subPlat;
		}
		return networkPlacement;
	}
}
