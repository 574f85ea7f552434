/*
 * Runs one bid, load and show cycle for a full-screen interstitial through the Amazon DTB SDK.
 * preLoadAd asks for an interstitial bid, stores the price times 100 and the bid info, and counts
 * down the caller's latch on either outcome. loadAd creates a DTBAdInterstitial on the main
 * activity's UI thread and fetches it with that bid info, and showAd calls show on it there. Load,
 * failure, close and impression callbacks go to the listener from setListener. Clicks are reported
 * from onAdLeftApplication, at most once per loadAd.
 */
package app.ads.bidding;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.weltaria.common.UserAppHelper;

import java.util.concurrent.CountDownLatch;

import ads.AdEventListener;
import ads.BidAdapter;
import config.AdConfig2;
import logging.Logger2;
import bids.AdRequest2;

public class InterstitialAdController extends BidAdapter {
	/**
	 * This is reset to 0 at each preLoadAd and set only on a successful bid, which is what
	 * getPrice returns.
	 */
	private double ecpm;
	private String bidInfo;
	/**
	 * A new interstitial is created by each loadAd on the UI thread, and showAd reads it there.
	 */
	private DTBAdInterstitial interstitialAd;
	private static String logTag = "DAU-Bidding-AmazonInterstitialAdController";

	private Context context;
	private AdConfig2 adConfig;
	private AdEventListener callback;
	/**
	 * loadAd clears this flag. The first onAdLeftApplication sets it, so later calls to that
	 * callback report no further clicks.
	 */
	private boolean clicked = false;

	private DTBAdInterstitialListener listener = new DTBAdInterstitialListener() {

		// This callback and onAdOpen only log, since clicks reach the listener through
		// onAdLeftApplication.
		@Override
		public void onAdClicked(View view) {
			Log.d(logTag, " onAdClicked ");
		}

		@Override
		public void onAdClosed(View view) {
			Log.d(logTag, " onAdClosed ");
			if (callback != null) {
				// Unlike the banner, the interstitial forwards close events to the listener.
				callback.onAdClosed();
			}
		}

		@Override
		public void onAdError(View view) {
			DTBAdInterstitialListener.super.onAdError(view);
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
		public void onAdLoaded(View view) {
			Log.d(logTag, " onAdLoaded ");
			if (callback != null) {
				callback.onAdLoaded();
			}
		}

		@Override
		public void onAdOpen(View view) {
			Log.d(logTag, " onAdOpen ");

		}

		@Override
		public void onImpressionFired(View view) {
			Log.d(logTag, " onImpressionFired ");
			if (callback != null) {
				callback.onAdShow();
			}
		}

		@Override
		public void onVideoCompleted(View view) {
			// This defers to the interface's default method, and nothing is forwarded to the
			// listener.
			DTBAdInterstitialListener.super.onVideoCompleted(view);
		}

	};

	public InterstitialAdController(Context context, AdConfig2 adConfig) {
		this.context = context;
		this.adConfig = adConfig;
	}

	@Override
	public void destroy() {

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
					interstitialAd = new DTBAdInterstitial(activity, listener);
					interstitialAd.fetchAd(bidInfo);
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
		// two items, this throws before the latch is counted down.
		String unitId = adConfig.adIdVals.split(",")[1];
		Logger2.log(logTag , "startAuctionInter mUnitId " + unitId);
		DTBAdRequest loader = new DTBAdRequest();
		loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(unitId));
		// Each outcome counts down the latch once, so a waiting caller goes on whether or not a
		// bid arrives.
		loader.loadAd(new DTBAdCallback() {
			@Override
			public void onFailure(AdError err) {
				// On failure ecpm stays 0 and bidInfo stays cleared from the start of this call.
				Logger2.log(logTag , "Inter onFailure " + err.getMessage() + " code " + err.getCode());
				latch.countDown();
			}

			@Override
			public void onSuccess(DTBAdResponse dtbAdResponse) {
				String amznSlots = SDKUtilities.getPricePoint(dtbAdResponse);
				// The parsed price is multiplied by 100, so a parsed 2.0 becomes an ecpm of 200.0.
				// Both fields are set before countDown, so a caller released by the latch sees
				// them.
				ecpm = PriceParser.parsePrice(amznSlots) * 100; // convert price
																// to cent
				bidInfo = SDKUtilities.getBidInfo(dtbAdResponse);
				Logger2.log(logTag , "Inter onSuccess amznSlots:" + amznSlots + " ecpm:" + ecpm);
				latch.countDown();
			}
		});
	}

	@Override
	public void setListener(AdEventListener callback) {
		this.callback = callback;
	}

	/**
	 * No container is used here, because showAd displays the interstitial by calling its show
	 * method directly.
	 */
	@Override
	public void setRootView(ViewGroup container) {

	}

	@Override
	public void showAd() {
		Log.d(logTag, " showAd ");
		// Without a main activity the method returns and nothing is shown.
		final Context activity = UserAppHelper.getInstance().getMainAct();
		if (activity == null) {
			Log.d(logTag, " showAd getMainAct == null");
			return;
		}
		((Activity) activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Nothing is shown until loadAd's runnable has created the interstitial.
				if (interstitialAd != null) {
					interstitialAd.show();
				}
			}
		});
	}
}
