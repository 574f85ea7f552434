/*
 * Loads one Applovin rewarded ad from a bid token and shows it through an incentivized
 * interstitial. The flow matches the interstitial adapter: loadAd clears the held ad and loads by
 * token, adReceived stores it, and showAd shows it once and then clears it. A single controller
 * instance handles every SDK callback, so one listener field receives all the forwarded events. On
 * a verified reward the listener first gets onAdCompleted and then onAdRewarded.
 */
package ads.applovin;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ads.AdEventListener;
import ads.BidAdapter;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import bids.AdRequest2;

import java.util.Map;

/**
 * Rewarded adapter; the controller itself is the load, reward, playback, display and click
 * listener. A verified reward reaches the AdEventListener; the other reward and playback
 * callbacks only log.
 */
public class ApplovinRewardedController extends BidAdapter implements
        AppLovinAdLoadListener, AppLovinAdRewardListener, AppLovinAdVideoPlaybackListener, AppLovinAdDisplayListener, AppLovinAdClickListener
{
    private static String TAG = "DAU-Bidding-ApplRVideoController";
    private Context context;
    private AdEventListener listener;
    @Nullable
    AppLovinAd ad;


    @Override
    public void destroy() {

    }

    public ApplovinRewardedController(Context context) {
        this.context = context;

    }


    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        this.ad = appLovinAd ;
        Log.d(TAG , " adReceived ");
        if (this.listener!= null) {
            this.listener.onAdLoaded();
        }
    }
    @Override
    public void failedToReceiveAd(int errorCode) {
        // The ad field stays null here, because loadAd cleared it before loading.
        Log.e(TAG , " failed to load: " + errorCode);
        if (this.listener!= null ) {
            this.listener.onAdLoadFailed();
        }
    }

    @Override
    public void setRootView(ViewGroup container) {

    }

    @Override
    public void showAd() {
        Log.d(TAG , " showAd ");
        // Without a loaded ad this returns quietly, so callers should wait for onAdLoaded before
        // calling showAd.
        if(this.ad != null) {
            final AppLovinIncentivizedInterstitial adDialog = AppLovinIncentivizedInterstitial.create( context );
            // This controller is passed for all four listener parameters, so reward, playback,
            // display and click callbacks all land in the methods below.
            adDialog.show( this.ad, context, ApplovinRewardedController.this
                    , ApplovinRewardedController.this
                    , ApplovinRewardedController.this
                    , ApplovinRewardedController.this );

            // Clearing the ad right after show makes each load give at most one display.
            this.ad = null;
        }
    }

    @Override
    public void loadAd(AdRequest2 adRequest2) {
        Log.d(TAG , " loadAd ");
        if (this.listener!= null) {
            this.listener.onAdRequest();
        }

        // Clearing before the new load keeps a failed load from leaving an older ad to show.
        if(this.ad != null) {
            this.ad = null;
        }
        // The payload of the request is used as the ad token, and results arrive on this object's
        // adReceived or failedToReceiveAd.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(adRequest2.getPayload(), this);
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reward failures are only logged; no AdEventListener method is called for them.
     */
    @Override
    public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG , " userOverQuota ");
    }

    @Override
    public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG , " userRewardRejected ");
    }


    @Override
    public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
        Log.d(TAG , " validationRequestFailed ");
    }


    @Override
    public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
        Log.d(TAG , " userRewardVerified ");
        if(this.listener != null) {
            // onAdCompleted comes first, then onAdRewarded with an empty string; the reward map
            // from the SDK is not passed on.
            this.listener.onAdCompleted();
            this.listener.onAdRewarded("");
        }
    }

    @Override
    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Log.d(TAG , " videoPlaybackBegan ");
    }

    @Override
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        Log.d(TAG , " videoPlaybackEnded ");
    }

    /**
     * Display, hide and click events are forwarded to the AdEventListener.
     */
    @Override
    public void adDisplayed(AppLovinAd appLovinAd) {
        Log.d(TAG , " adDisplayed ");
        if(this.listener != null) {
            this.listener.onAdShow();
        }
    }

    @Override
    public void adHidden(AppLovinAd appLovinAd) {
        Log.d(TAG , " adHidden ");
        if(this.listener != null) {
            this.listener.onAdClosed();
        }
    }

    @Override
    public void adClicked(AppLovinAd appLovinAd) {
        Log.d(TAG , " adClicked ");
        if(this.listener != null) {
            this.listener.onAdClick();
        }
    }

}
