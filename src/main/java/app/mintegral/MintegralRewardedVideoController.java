/*
 * Runs a Mintegral rewarded video through a bid-then-load cycle, keeping bidResponse, price and
 * rewardVideoHandler between calls. preLoadAd asks for a bid and stores its response and price.
 * loadAd builds a new handler on the UI thread, forwards its events to the AdEventListener and
 * loads it from the stored bid token. showAd plays the video only once the handler reports bid
 * ready, and notifyBid sends the win or loss notice. A successful preLoadAd must come before
 * loadAd, and the context must be an Activity since the UI steps cast it.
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
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.weltaria.common.UserAppHelper;

import ads.AdEventListener;
import ads.BidAdapter;

import adconfig.AdConfig2;

import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Bidding rewarded video controller backed by a Mintegral {@link MBBidRewardVideoHandler}.
 */
public class MintegralRewardedVideoController extends BidAdapter {
  private static String logTag = "DAU-Bidding-MintegralRewardedVideoAdController";

  private AdEventListener listener;
  private AdConfig2 adConfig;
  private Context context;
  /**
   * Bid price times 100, cleared to 0 at the start of each preLoadAd; getPrice returns it.
   */
  private double price ;
  /**
   * Holds the last bid only when it had a token and a price; null after a failed or empty bid.
   */
  private BidResponsed bidResponse;
  private MBBidRewardVideoHandler rewardVideoHandler;

  public MintegralRewardedVideoController(final Context context, AdConfig2 adConfig) {
    this.context = context;
    this.adConfig = adConfig;
  }

  /**
   * Releases nothing; the handler lives until the next loadAd replaces it.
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
    // The unit id is the third comma-separated entry of adIdVals; fewer than three entries throw
    // at the logging lines.
    final String[] adIds = adConfig.adIdVals.split(",");
    Log.d(logTag, " setIDVals 0 : "+adIds[0]);
    Log.d(logTag, " setIDVals 1 : "+adIds[1]);
    Log.d(logTag, " setIDVals 2 : "+adIds[2]);
    final String unitId = adIds[2];

    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        // Each load starts from a new handler and listener, so callbacks from this load are the
        // ones wired below.
        if (rewardVideoHandler != null) {
          rewardVideoHandler = null;
        }
        rewardVideoHandler = new MBBidRewardVideoHandler(context, "", unitId);
        rewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
          // Only logged; loaded status waits for onVideoLoadSuccess.
          @Override
          public void onLoadSuccess(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onLoadSuccess ");
          }

          @Override
          public void onVideoLoadSuccess(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onVideoLoadSuccess ");

            // A downloaded video counts as loaded only if the handler also reports bid ready;
            // otherwise the listener hears a load failure.
            if (rewardVideoHandler.isBidReady()) {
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
          public void onVideoLoadFail(MBridgeIds mBridgeIds, String errorMsg) {
            Log.d(logTag, " onVideoLoadFail ");
            if (null != listener) {
              listener.onAdLoadFailed();
            }
          }

          @Override
          public void onAdShow(MBridgeIds mBridgeIds) {

            Log.d(logTag, " onAdShow ");
            if (null != listener) {
              listener.onAdShow();
            }
          }

          @Override
          public void onShowFail(MBridgeIds mBridgeIds, String errorMsg) {
            Log.d(logTag, " onShowFail ");

            if (null != listener) {
              listener.onAdShowFailed(errorMsg);
            }
          }

          @Override
          public void onVideoAdClicked(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onVideoAdClicked ");

            if (null != listener) {
              listener.onAdClick();
            }
          }

          // Video completion is forwarded as onAdCompleted; the end card is only logged.
          @Override
          public void onVideoComplete(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onVideoComplete ");

            if (null != listener) {
              listener.onAdCompleted();
            }
          }

          @Override
          public void onEndcardShow(MBridgeIds mBridgeIds) {
            Log.d(logTag, " onEndcardShow ");
          }

          @Override
          public void onAdClose(MBridgeIds mBridgeIds, RewardInfo rewardInfo) {
            Log.d(logTag, " onAdClose ");
            if (null != listener) {
              listener.onAdClosed();
            }
          }
        });
        // Depends on preLoadAd having stored a bid; with bidResponse null this throws
        // NullPointerException on the UI thread.
        rewardVideoHandler.loadFromBid(bidResponse.getBidToken());
      }
    });
  }

  @Override
  public void preLoadAd(final CountDownLatch countDownLatch) {
    final String[] adIds = adConfig.adIdVals.split(",");

    Log.d(logTag, " setIDVals 0 : "+adIds[0]);
    Log.d(logTag, " setIDVals 1 : "+adIds[1]);
    Log.d(logTag, " setIDVals 2 : "+adIds[2]);

    // Clearing first keeps a failed bid from reusing the previous round's token or price.
    bidResponse = null;
    price = 0D;
    final String unitId = adIds[2];

    // The bid request carries only an empty string and the unit id, with no size.
    BidManager bidManager = new BidManager("", unitId);
    // Exactly one count-down per callback releases the waiting caller on either outcome, after
    // price and bidResponse are stored.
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
          // Price string times 100: "2" becomes 200.0.
          price = Double.parseDouble(bidResponsed.getPrice()) * 100;
          bidResponse = bidResponsed;
        }
        countDownLatch.countDown();
      }
    });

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
      // A loss is always sent with the price-not-highest code; failCode and bidPrice are not used.
      bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
    }
  }

  @Override
  public void setListener(AdEventListener listener) {
    this.listener = listener;
  }

  /**
   * Nothing is attached to the container, because the video is shown from showAd.
   */
  @Override
  public void setRootView(ViewGroup container) {
  }

  /**
   * Starts playback of the rewarded video on the UI thread.
   */
  @Override
  public void showAd() {
    Log.d(logTag, " showAd ");

    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        if(rewardVideoHandler != null){
          // Without a ready bid nothing is played and no show-failure event is sent.
          if(rewardVideoHandler.isBidReady()){
            rewardVideoHandler.showFromBid();
          }
        }
      }
    });
  }
}
