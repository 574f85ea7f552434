/* Stand-in for the DBT API (maker's own ad SDK) listener DBTDelegate: only the members this project calls; plain local behaviour. */
package com.valdarix.api.utils;

import android.view.View;

public interface DBTDelegate {

    void onSpreadPrepareClosed();

    void onRecieveSuccess(View view);

    void onRecieveFailed(View view, String message);

    void onDisplayed(View view);

    void onCompleted(View view);

    void onClosedAd(View view);

    void onClicked(View view);
}
