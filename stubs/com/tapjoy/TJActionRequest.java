/* Stand-in for the Tapjoy SDK interface TJActionRequest: an opaque value passed to TJPlacementListener. */
package com.tapjoy;

public interface TJActionRequest {
}
