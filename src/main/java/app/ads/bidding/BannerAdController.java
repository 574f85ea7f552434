/*
 * Runs one bid, load and show cycle for a 320x50 banner through the Amazon DTB SDK. preLoadAd
 * requests a bid, stores its scaled price and bid info, and counts down the caller's latch on
 * either outcome. loadAd then builds a DTBAdView on the main activity's UI thread and fetches it
 * with that bid info. showAd puts the view into the container from setRootView, and destroy
 * detaches it. SDK callbacks are forwarded to the listener from setListener when one is set.
 */
package app.ads.bidding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import java.util.concurrent.CountDownLatch;

import ads.AdEventListener;
import ads.BidAdapter;
import config.AdConfig2;
import logging.Logger2;
import bids.AdRequest2;

public class BannerAdController extends BidAdapter {
	/**
	 * This is reset to 0 at the start of each preLoadAd and set only on a successful bid, so
	 * getPrice reports 0 until a bid succeeds.
	 */
	private double ecpm;
	/**
	 * This is cleared at each preLoadAd and filled only on success, then passed to fetchAd by
	 * loadAd.
	 */
	private String bidInfo;
	private static String logTag = "DAU-Bidding-AmazonBannerAdController";

	private Context context;
	private AdConfig2 adConfig;
	/**
	 * A new view is created by each loadAd on the UI thread. showAd and destroy read it on that
	 * thread.
	 */
	private DTBAdView adView;
	private AdEventListener callback;
	private ViewGroup bannerContainer;
	/**
	 * The click flag lets onAdClicked and onAdOpen together report at most one click per load;
	 * loadAd clears it.
	 */
	private boolean clicked = false;

	/**
	 * Turns SDK banner callbacks into AdEventListener calls. onAdClosed, onAdLeftApplication and
	 * onAdError report nothing to the listener.
	 */
	private DTBAdBannerListener adListener = new DTBAdBannerListener() {

		@Override
		public void onAdClicked(View view) {
			Log.d(logTag, " onAdClicked ");
			if (clicked) {
				return;
			} else {
				clicked = true;
			}
			if (callback != null) {
				callback.onAdClick();
			}
		}

		@Override
		public void onAdClosed(View view) {
			Log.d(logTag, " onAdClosed ");
		}

		@Override
		public void onAdError(View view) {
			// This defers to the interface's default method, and nothing is forwarded to the
			// listener.
			DTBAdBannerListener.super.onAdError(view);
		}

		@Override
		public void onAdFailed(View view) {
			Log.d(logTag, " onAdFailed ");
			if (callback != null) {
				callback.onAdLoadFailed();
			}
		}

		@Override
		public void onAdLeftApplication(View view) {
			Log.d(logTag, " onAdLeftApplication ");
		}

		@Override
		public void onAdLoaded(View view) {
			Log.d(logTag, " onAdLoaded ");
			if (callback != null) {
				callback.onAdLoaded();
			}
		}

		@Override
		public void onAdOpen(View view) {
			Log.d(logTag, " onAdOpen ");
			if (clicked) {
				return;
			} else {
				clicked = true;
			}
			if (callback != null) {
				callback.onAdClick();
			}
		}

		@Override
		public void onImpressionFired(View view) {
			Log.d(logTag, " onImpressionFired ");
			// The impression callback, not the call to showAd, is what reports onAdShow.
			if (callback != null) {
				callback.onAdShow();
			}
		}

	};

	public BannerAdController(Context context, AdConfig2 adConfig) {
		this.context = context;
		this.adConfig = adConfig;
	}

	@Override
	public void destroy() {
		Log.d(logTag, " finishAd");
		// Without a main activity nothing is detached. View changes go through runOnUiThread
		// because Android allows them only on the UI thread.
		final Context activity = UserAppHelper.getInstance().getMainAct();
		if (activity == null) {
			Log.d(logTag, " finishAd getMainAct == null");
			return;
		}
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adView != null) {
					// The parent check lets destroy run before showAd, or twice, without calling
					// removeView on an unattached view.
					if (adView.getParent() != null) {
						((ViewGroup) adView.getParent()).removeView(adView);
					}
				}
			}
		});
	}

	@Override
	public double getPrice() {
		return ecpm;
	}

	@Override
	public void loadAd(AdRequest2 adRequest) {
		Log.d(logTag, " loadAd ");
		// Clearing the flag before the request lets this load report one new click.
		clicked = false;
		if (callback != null) {
			callback.onAdRequest();
		}
		// This catches failures in getting or casting the activity. When called off the UI thread,
		// the runnable runs later and its exceptions are not caught here.
		try {
			final Context activity = UserAppHelper.getInstance().getMainAct();
			if (activity == null) {
				Log.d(logTag, " loadAd getMainAct == null");
				return;
			}
			((Activity) activity).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					adView = new DTBAdView(activity, adListener);
					adView.fetchAd(bidInfo);
				}
			});
		} catch (Exception e) {
			Log.d(logTag, " loadAd " + e.getMessage());
			if (callback != null) {
				callback.onAdLoadFailed();
			}
		}
	}

	@Override
	public void preLoadAd(final CountDownLatch latch) {
		bidInfo = "";
		ecpm = 0;
		// Takes the second comma-separated item of adIdVals, so "a,b" gives "b". With fewer than
		// two items, split indexing throws out of preLoadAd before the latch is counted down.
		String unitId = adConfig.adIdVals.split(",")[1];
		Logger2.log(logTag , "startAuctionBanner mUnitId " + unitId);
		DTBAdRequest loader = new DTBAdRequest();
		loader.setSizes(new DTBAdSize(320, 50, unitId));
		// The SDK answers asynchronously. Each outcome counts down the latch once, so a caller
		// waiting on it goes on whether or not a bid came back.
		loader.loadAd(new DTBAdCallback() {

			@Override
			public void onFailure(AdError err) {
				// On failure ecpm stays 0 and bidInfo stays cleared from the start of this call.
				Logger2.log(logTag , "banner onFailure " + err.getMessage() + " code " + err.getCode());
				latch.countDown();
			}

			@Override
			public void onSuccess(DTBAdResponse dtbAdResponse) {
				String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
				bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
				// The parsed price is multiplied by 100, so a parsed 1.25 becomes an ecpm of
				// 125.0.
				ecpm = PriceParser.parsePrice(amznSlots) * 100; // convert
																// price to cent
				Logger2.log(logTag , "banner onSuccess amznSlots:" + amznSlots + " ecpm:" + ecpm);
				latch.countDown();
			}
		});

	}

	@Override
	public void setListener(AdEventListener callback) {
		// The listener may be null, and every forwarding call checks for null first.
		this.callback = callback;

	}

	@Override
	public void setRootView(ViewGroup container) {
		// Only stores the container; the view is added in showAd.
		bannerContainer = container;
	}

	@Override
	public void showAd() {
		Log.d(logTag, " showAdView ");
		final Context activity = UserAppHelper.getInstance().getMainAct();
		if (activity == null) {
			Log.d(logTag, " showAdView getMainAct == null");
			return;
		}
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (bannerContainer != null) {
					// Removing all views first keeps one banner in the container when showAd is
					// called again.
					bannerContainer.removeAllViews();
					// Same 320x50 size as the request, converted to pixels and centred.
					RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
							CommonUtil.dip2px(context, 320.0F),
							CommonUtil.dip2px(context, 50.0F));
					bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					bannerContainer.addView(adView, bannerParams);
				}
			}
		});

	}

}
