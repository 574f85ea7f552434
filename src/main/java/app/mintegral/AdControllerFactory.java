package app.mintegral;

import android.content.Context;

import ads.BidAdapter;

import adconfig.AdConfig2;

/** Factory class that creates instances of controllers extending {@link BidAdapter}. */
public abstract class AdControllerFactory {

  /**
   * Creates a factory that maps an ad format to its Mintegral controller.
   */
  public static AdControllerFactory create() {
    // Returns a new factory on each call. Every createController call builds a new controller
    // instance.
    return new AdControllerFactory() {
      @Override
      public BidAdapter createController(int adFormat, AdConfig2 adConfig, Context context) {
        // Format codes are 0 banner, 1 interstitial and 4 rewarded video. Any other code, such as
        // 2 or 3, throws instead of returning null.
        switch (adFormat) {
          case 0:     //banner
            return new MintegralBannerController(context, adConfig);
          case 1: //inter
            return new MintegralInterstitialController(context, adConfig);
          case 4: //video
            return new MintegralRewardedVideoController(context, adConfig);
          default:
            throw new IllegalStateException(
                "Ad Format not matched by Facebook controller");
        }
      }
    };
  }

  /**
   * Returns the controller for the given ad format; throws if the format is not supported.
   */
  public abstract BidAdapter createController(int adFormat, AdConfig2 adConfig, Context context);
}
