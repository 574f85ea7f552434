/* Stand-in for the Tapjoy SDK interface TJPlacementVideoListener: only the members this project implements. */
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
