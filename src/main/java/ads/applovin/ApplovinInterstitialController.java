/*
 * Loads one Applovin interstitial from a bid token and shows it in an SDK dialog, passing SDK
 * events on to an AdEventListener. loadAd drops any held ad and starts an SDK load, with this
 * object as the load callback. adReceived stores the result, and showAd uses it up, so each loaded
 * ad is shown at most once. Call setListener before loadAd, so that onAdRequest and the load
 * outcome are reported.
 */
package ads.applovin;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import ads.AdEventListener;
import ads.BidAdapter;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import bids.AdRequest2;

/**
 * Interstitial adapter that loads an Applovin ad from the bid token in the request payload. Every
 * callback checks for a listener first, so events before setListener are dropped.
 */
public class ApplovinInterstitialController extends BidAdapter implements AppLovinAdLoadListener {
    private static String TAG = "DAU-Bidding-ApplInterstController";
    private Context context;
    private AdEventListener listener;
    @Nullable
    AppLovinAd ad;


    @Override
    public void destroy() {

    }

    public ApplovinInterstitialController(Context context) {
        this.context = context;

    }


    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Log.d(TAG , " adReceived ");
        this.ad = appLovinAd ;
        if (this.listener != null) {
            this.listener.onAdLoaded();
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The ad field stays null here, because loadAd cleared it before loading.
        Log.d(TAG , " failed to load: " + errorCode);
        if (this.listener != null ) {
            this.listener.onAdLoadFailed();
        }
    }

    @Override
    public void setRootView(ViewGroup container) {

    }

    @Override
    public void showAd() {
        Log.d(TAG , " showAd ");

        // With no loaded ad, showAd does nothing and no listener event fires.
        if(this.ad != null) {
            // A new dialog is made on every show, and it gets fresh click and display listeners
            // that point back to this controller's listener.
            final AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context), context);
            dialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Log.d(TAG , " adClicked ");
                    // The listener field is read when the event fires, so a later setListener
                    // still gets the callback.
                    if (listener!= null) {
                        listener.onAdClick();
                    }
                }
            });
            dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.d(TAG , " adDisplayed ");
                    if (listener!= null) {
                        listener.onAdShow();
                    }
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    Log.d(TAG , " adHidden ");

                    if (listener!= null) {
                        listener.onAdClosed();
                    }
                }
            });
            dialog.showAndRender(this.ad);
            // Clearing after showAndRender means a second showAd without a new loadAd is a no-op.
            this.ad = null;
        }
    }

    @Override
    public void loadAd(AdRequest2 adRequest2) {
        Log.d(TAG , " loadAd ");
        if (this.listener!= null) {
            this.listener.onAdRequest();
        }

        // Dropping the old ad before loading means that, if this load fails, showAd cannot show a
        // stale ad.
        if(this.ad != null) {
            this.ad = null;
        }
        // The request payload is used as the Applovin ad token, and the result comes back through
        // adReceived or failedToReceiveAd on this object.
        AppLovinSdk.getInstance(context).getAdService().loadNextAdForAdToken(adRequest2.getPayload(), this);
    }

    @Override
    public void setListener(AdEventListener listener) {
        this.listener = listener;
    }
}
