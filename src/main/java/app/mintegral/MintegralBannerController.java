/*
 * Runs a Mintegral banner through a bid-then-load cycle. preLoadAd asks for a bid and stores its
 * response and price. loadAd then builds an MBBannerView on the UI thread and loads it from that
 * bid token. showAd puts the view in the container given to setRootView, and notifyBid reports the
 * auction outcome. Because bidResponse, price, bannerView and container are shared across these
 * calls, preLoadAd must come before loadAd and setRootView before showAd. The context must be an
 * Activity, since every UI step casts it.
 */
package app.mintegral;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.mbridge.msdk.mbbid.out.BannerBidRequestParams;
import com.mbridge.msdk.mbbid.out.BidListennning;
import com.mbridge.msdk.mbbid.out.BidLossCode;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.mbbid.out.BidResponsed;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBridgeIds;
import com.weltaria.common.UserApp;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import ads.AdEventListener;
import ads.BidAdapter;

import adconfig.AdConfig2;

import bids.AdRequest2;

import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Bidding banner controller backed by a Mintegral {@link MBBannerView}.
 */
public class MintegralBannerController extends BidAdapter {
  private static String logTag = "DAU-Bidding-MintegralBannerAdController";
  /**
   * Set by setRootView; while null, showAd attaches nothing and releaseBanner only releases the
   * view.
   */
  private ViewGroup container;
  private AdConfig2 adConfig;

  private AdEventListener listener;
  /**
   * Bid price times 100 from the last preLoadAd; it is reset to 0 at the start of each preLoadAd,
   * so 0 means no usable bid this round.
   */
  private double price ;
  private Context context;
  /**
   * Kept only when the bid carried both a token and a price; loadAd and notifyBid do nothing with
   * it while it is null.
   */
  private BidResponsed bidResponse;
  private MBBannerView bannerView;

  public MintegralBannerController(final Context context, AdConfig2 adConfig) {
    this.context = context;
    this.adConfig = adConfig;
  }

  @Override
  public void destroy() {
    // destroy only tears down the previous banner. The new view is built and loaded in
    // loadAd.
    this.releaseBanner();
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
    // adIdVals needs at least three comma-separated entries and only the third is used, so "a,b,c"
    // gives unit id "c"; with fewer entries the logging lines throw
    // ArrayIndexOutOfBoundsException.
    final String[] adIds = adConfig.adIdVals.split(",");
    Log.d(logTag, " setIDVals 0 : "+adIds[0]);
    Log.d(logTag, " setIDVals 1 : "+adIds[1]);
    Log.d(logTag, " setIDVals 2 : "+adIds[2]);
    final String unitId = adIds[2];

    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        // Landscape means strictly wider than tall; a square screen takes the portrait size.
        boolean landscape = CommonUtil.getScreenWidth(UserAppHelper.curApp())
            > CommonUtil.getScreenHeight(UserAppHelper.curApp());

        bannerView = new MBBannerView(context);
        if (landscape) {
          // fixed 320x50 banner
          bannerView.init(new BannerSize(4, 320, 50), "", unitId);
        } else {
          // custom size: full screen width, 56dp high
          bannerView.init(new BannerSize(5, CommonUtil.getScreenWidth(context), CommonUtil.dip2px(context, 56)), "", unitId);
        }
        bannerView.setAllowShowCloseBtn(false);
        bannerView.setRefreshTime(0);
        // Maps load failure, load success, impression and click to the AdEventListener; close,
        // full-screen and leave-app events are ignored.
        bannerView.setBannerAdListener(new BannerAdListener() {
          @Override
          public void onLoadFailed(MBridgeIds mBridgeIds, String errorMsg) {
            Log.e(logTag, "onLoadFailed: " + errorMsg);
            if (null != listener) {
              listener.onAdLoadFailed();
            }
          }

          @Override
          public void onLoadSuccessed(MBridgeIds mBridgeIds) {
            Log.d(logTag, "onLoadSuccessed");
            if (null != listener) {
              listener.onAdLoaded();
            }
          }

          @Override
          public void onLogImpression(MBridgeIds mBridgeIds) {
            Log.d(logTag, "onLogImpression");
            if (null != listener) {
              listener.onAdShow();
            }
          }

          @Override
          public void onClick(MBridgeIds mBridgeIds) {
            Log.d(logTag, "banner Clicked");
            if (null != listener) {
              listener.onAdClick();
            }
          }

          @Override
          public void onCloseBanner(MBridgeIds mBridgeIds) {

          }

          @Override
          public void showFullScreen(MBridgeIds mBridgeIds) {
          }

          @Override
          public void closeFullScreen(MBridgeIds mBridgeIds) {

          }

          @Override
          public void onLeaveApp(MBridgeIds mBridgeIds) {

          }
        });
        // Without a stored bid the view is built but never loaded, so the listener gets neither
        // onAdLoaded nor onAdLoadFailed.
        if(bannerView != null && bidResponse != null){
          bannerView.loadFromBid(bidResponse.getBidToken());
        }
      }
    });
  }

  /**
   * Does its work on the UI thread so view removal and release happen there; called from another
   * thread, it is queued behind UI tasks already posted, such as a pending loadAd.
   */
  private void releaseBanner(){
    Log.d(logTag," freeAd");
    ((Activity) context).runOnUiThread(new Runnable() {
      // Detaches from the container last passed to setRootView, if any, before releasing the view.
      public void run() {
        if (bannerView != null) {
          if (container != null) {
            container.removeView(bannerView);
          }
          bannerView.release();
          bannerView = null;
        }
      }
    });
  }

  @Override
  public void preLoadAd(final CountDownLatch countDownLatch) {
    final String[] adIds = adConfig.adIdVals.split(",");

    Log.d(logTag, " setIDVals 0 : "+adIds[0]);
    Log.d(logTag, " setIDVals 1 : "+adIds[1]);
    Log.d(logTag, " setIDVals 2 : "+adIds[2]);

    // Clearing first means a failed or rejected bid leaves no token or price from an earlier
    // round.
    bidResponse = null;
    price = 0D;
    final String unitId = adIds[2];

    // The bid is sized as full screen width by 56dp, the portrait banner size, whatever the
    // orientation.
    BannerBidRequestParams bidParam = new BannerBidRequestParams("", unitId, CommonUtil.getScreenWidth(context), CommonUtil.dip2px(context, 56));

    BidManager bidManager = new BidManager(bidParam);
    // Each callback counts the latch down once, releasing a waiting caller on success and on
    // failure alike; price and bidResponse are written before the count-down.
    bidManager.setBidListener(new BidListennning() {
      public void onFailed(String msg) {
        Log.d(logTag, "onFailed msg "+msg);
        countDownLatch.countDown();
      }

      public void onSuccessed(BidResponsed bidResponsed) {
        Log.d(logTag, "onSuccessed bidResponsed "+bidResponsed);

        if (bidResponsed != null && !TextUtils.isEmpty(bidResponsed.getBidToken()) && !TextUtils.isEmpty(bidResponsed.getPrice())) {
          // Price string times 100: "1.25" becomes 125.0.
          price = Double.parseDouble(bidResponsed.getPrice()) * 100;
          bidResponse = bidResponsed;
        }
        countDownLatch.countDown();
      }
    });

    // bid starts the request and preLoadAd returns at once; the caller waits on the latch for the
    // answer.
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
      // Losses are always reported as price not highest, whatever failCode says.
      bidResponse.sendLossNotice(UserAppHelper.curApp(), BidLossCode.bidPriceNotHighest());
    }
  }

  @Override
  public void setListener(AdEventListener listener) {
    this.listener = listener;
  }

  @Override
  public void setRootView(ViewGroup container) {
    // Only stores the container. showAd and releaseBanner use it later.
    this.container = container;
  }

  /**
   * showAd places the loaded banner into the setRootView container, centered. It is 320x50dp in
   * landscape and full width by 56dp in portrait.
   */
  @Override
  public void showAd() {
    Log.d(logTag, " showAdView ");

    ((Activity) context).runOnUiThread(new Runnable() {
      public void run() {
        // Orientation is read again at show time, so the layout size follows the current screen
        // rather than the size chosen in loadAd.
        boolean landscape = CommonUtil.getScreenWidth(UserAppHelper.curApp())
            > CommonUtil.getScreenHeight(UserAppHelper.curApp());
        if (null != container) {
          container.removeAllViews();
          RelativeLayout.LayoutParams params = null;
          if (landscape) {
            params = new RelativeLayout.LayoutParams(CommonUtil.dip2px(UserAppHelper.curApp(), 320), CommonUtil.dip2px(UserAppHelper.curApp(), 50));
          } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(UserApp.curApp(), 56));
          }
          params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);// 设置布局内容居中显示
          // If loadAd has not built a view yet, the container is left empty.
          if (bannerView != null) {
            bannerView.setLayoutParams(params);
            container.addView(bannerView);
          }
        }
      }
    });
  }
}
