/* Stand-in for the Tapjoy SDK interface TJConnectListener: only the members this project implements. */
package com.tapjoy;

public interface TJConnectListener {
    void onConnectSuccess();

    void onConnectFailure();
}
