/* Stand-in for the Vungle SDK interface LoadAdCallback: only the members this project implements. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, VungleException exception);
}
