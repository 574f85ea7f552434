/*
 * Runs a Mintegral interstitial through a bid-then-load cycle, keeping bidResponse, price and
 * interstitialHandler between calls. preLoadAd asks for a bid and stores its response and price.
 * loadAd then builds a fresh handler on the UI thread, wires its events to the AdEventListener and
 * loads it from the stored bid token. showAd shows the ad only once the handler reports bid ready,
 * and notifyBid sends the win or loss notice. preLoadAd must have produced a bid before loadAd
 * runs, and the context must be an Activity because the UI steps cast it.
 */
package app.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.newinterstitial.out.MBBidInterstitialVideoHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.weltaria.common.UserAppHelper;

import ads.AdEventListener;
import ads.BidAdapter;

import adconfig.AdConfig2;

import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Bidding interstitial controller backed by a Mintegral {@link MBBidInterstitialVideoHandler}.
 */
public class MintegralInterstitialController extends BidAdapter {
  private static String logTag = "DAU-Bidding-MintegralInterstitialAdController";

  private AdEventListener listener;
  private AdConfig2 adConfig;
  private Context context;
  /**
   * Bid price times 100 from the last preLoadAd, reset to 0 at its start; getPrice returns it.
   */
  private double price ;

  /**
   * Set only for a bid with both token and price; null otherwise.
   */
  private BidResponsed bidResponse;
  private MBBidInterstitialVideoHandler interstitialHandler;

  public MintegralInterstitialController(final Context context, AdConfig2 adConfig) {
    this.context = context;
    this.adConfig = adConfig;
  }

  /**
   * Nothing is released here; the handler stays referenced until the next loadAd replaces it.
   */
  @Override
  public void destroy() {
  }

  @Override
  public double getPrice() {
    return this.price;
  }

  @Override
  public void loadAd(AdRequest2 adRequest) {
    Log.d(logTag," loadAd ");
    if (null != listener) {
      listener.onAdRequest();
    }
    // Only the third comma-separated entry of adIdVals is the unit id; fewer than three entries
    // throw at the logging lines.
    final String[] adIds = adConfig.adIdVals.split(",");
    Log.d(logTag, " setIDVals 0 : "+adIds[0]);
    Log.d(logTag, " setIDVals 1 : "+adIds[1]);
    Log.d(logTag, " setIDVals 2 : "+adIds[2]);
    final String unitId = adIds[2];

    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        // Each load drops the previous handler and builds a new one, so events from this load go
        // to a fresh listener.
        if (interstitialHandler != null) {
          interstitialHandler = null;
        }
        interstitialHandler = new MBBidInterstitialVideoHandler(context, "", unitId);
        interstitialHandler.setInterstitialVideoListener(new NewInterstitialListener() {
          @Override
          public void onAdShow(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onAdShow ");
            if (null != listener) {
              listener.onAdShow();
            }
          }

          @Override
          public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            Log.d(logTag, " onAdClose ");
            if (null != listener) {
              listener.onAdClosed();
            }
          }

          @Override
          public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            Log.d(logTag, " onShowFail ");
            if (null != listener) {
              listener.onAdShowFailed(errorMsg);
            }
          }

          // Video completion and campaign load are only logged; loaded status waits for
          // onResourceLoadSuccess.
          @Override
          public void onVideoComplete(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onVideoComplete ");
          }

          @Override
          public void onLoadCampaignSuccess(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onLoadCampaignSuccess ");
          }

          @Override
          public void onResourceLoadSuccess(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onResourceLoadSuccess ");

            // Loaded resources are not enough: the ad counts as loaded only if the handler reports
            // bid ready, otherwise it is reported as a load failure.
            if (interstitialHandler.isBidReady()) {
              if (null != listener) {
                listener.onAdLoaded();
              }
            } else {
              if (null != listener) {
                listener.onAdLoadFailed();
              }
            }
          }

          @Override
          public void onResourceLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            Log.d(logTag, " onResourceLoadFail "+errorMsg);
            if (null != listener) {
              listener.onAdLoadFailed();
            }
          }

          @Override
          public void onAdCloseWithNIReward(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {

          }

          @Override
          public void onEndcardShow(MBridgeIds mBridgeIds) {

          }

          @Override
          public void onAdClicked(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onAdClicked ");
            if (null != listener) {
              listener.onAdClick();
            }
          }
        });
        // Needs the bid stored by preLoadAd; with bidResponse null this line throws
        // NullPointerException on the UI thread.
        interstitialHandler.loadFromBid(bidResponse.getBidToken());
      }
    });
  }

  @Override
  public void preLoadAd(final CountDownLatch countDownLatch) {
    final String[] adIds = adConfig.adIdVals.split(",");

    Log.d(logTag, " setIDVals 0 : "+adIds[0]);
    Log.d(logTag, " setIDVals 1 : "+adIds[1]);
    Log.d(logTag, " setIDVals 2 : "+adIds[2]);

    // Reset first so a failed or rejected bid leaves no token or price from an earlier round.
    bidResponse = null;
    price = 0D;
    final String unitId = adIds[2];

    // Unlike the banner bid, this request carries no size.
    BidManager bidManager = new BidManager("", unitId);
    // Both callbacks count the latch down once, so a waiting caller is released on success or
    // failure; price and bidResponse are written before the count-down.
    bidManager.setBidListener(new BidListennning() {
      public void onFailed(String msg) {
        //当bid失败时候 可以通过此回调接口回调 message
        Log.d(logTag, "onFailed msg "+msg);

        countDownLatch.countDown();
      }

      public void onSuccessed(BidResponsed bidResponsed) {
        //当bid成功时候  可以通过此次方法回调BidResponsed 对象；
        Log.d(logTag, "onSuccessed bidResponsed "+bidResponsed);

        if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
          // Price string times 100: "0.8" becomes 80.0.
          price = Double.parseDouble(bidResponsed.getPrice()) * 100;
          bidResponse = bidResponsed;
        }
        countDownLatch.countDown();
      }
    });

    // Starts the request and returns at once; the answer arrives through the listener.
    bidManager.bid();
  }

  @Override
  public void notifyBid(boolean win, double bidPrice, int failCode, Map<String, Object> extrasMap) {
    if(bidResponse == null){
      return;
    }
    //Bidder notifyBid
    if (win) {
      bidResponse.sendWinNotice(UserAppHelper.curApp());
    } else {
      // Losses are always reported as price not highest, regardless of failCode.
      bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
    }
  }

  @Override
  public void setListener(AdEventListener listener) {
    this.listener = listener;
  }

  /**
   * The container is not used, because the interstitial is shown from showAd.
   */
  @Override
  public void setRootView(ViewGroup container) {
  }

  /**
   * Shows the interstitial on the UI thread.
   */
  @Override
  public void showAd() {
    Log.d(logTag, " showAd ");

    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        if (interstitialHandler != null) {
          // If the handler is missing or not ready, nothing is shown and no show-failure event is
          // raised.
          if(interstitialHandler.isBidReady()){
            interstitialHandler.showFromBid();
          }
        }
      }
    });
  }
}
