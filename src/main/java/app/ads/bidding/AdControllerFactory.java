/*
 * Maps an integer ad type to a new BidAdapter built from the given context and config. Type 0
 * gives a banner controller, 1 an interstitial controller and 4 a BidConfig. Every other type
 * gives null, which callers must handle.
 */
package app.ads.bidding;

import android.content.Context;

import ads.BidAdapter;
import config.AdConfig2;

public abstract class AdControllerFactory {
	public abstract BidAdapter create(int type, AdConfig2 config, Context context);

	/**
	 * Each call returns a new stateless anonymous factory.
	 */
	public static AdControllerFactory getInstance() {
		return new AdControllerFactory() {
			public BidAdapter create(int type, AdConfig2 config, Context context) {
				switch (type) {
				case 0:
					return new BannerAdController(context, config);
				case 1:
					return new InterstitialAdController(context, config);
				case 4:
					return new BidConfig(context, config);
				default:
					return null;
				}

			}
		};
	}
}
