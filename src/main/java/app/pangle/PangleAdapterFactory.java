/*
 * Maps a numeric ad format code to the matching Pangle bid adapter, each built with the same
 * config and context. Callers get an instance through create(), whose anonymous subclass holds the
 * mapping.
 */
package app.pangle;

import android.content.Context;

import config.AdConfig2;

import ads.BidAdapter;

public abstract class PangleAdapterFactory
{

    public abstract BidAdapter createAdapter(int adFormat, AdConfig2 adConfig, Context context);

    public static PangleAdapterFactory create()
    {
        return new PangleAdapterFactory()
        {
            @Override
            public BidAdapter createAdapter(int adFormat, AdConfig2 adConfig, Context context)
            {
                // 0: banner, 1: interstitial, 4: rewarded video
                switch (adFormat)
                {
                    case 0:
                        return new PangleBannerAdapter(context, adConfig);
                    case 1:
                        return new PangleInterstitialAdapter(context, adConfig);
                    case 4:
                        return new PangleRewardedAdapter(context, adConfig);
                    default:
                        // Any other format code fails at once instead of returning a null adapter.
                        throw new IllegalStateException("Ad Format not matched by Facebook controller");
                }
            }
        };

    }

}
