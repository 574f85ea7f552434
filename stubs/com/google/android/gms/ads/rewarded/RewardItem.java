/* Stand-in for the Google Mobile Ads SDK interface RewardItem: only the members this project calls. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
