/* Stand-in for the Vungle SDK interface InitCallback: only the members the stand-in reports. */
package com.vungle.warren;

import com.vungle.warren.error.VungleException;

public interface InitCallback {
    void onSuccess();

    void onError(VungleException exception);
}
