/* Stand-in for the DBT API (maker's own ad SDK) class BannerView: only the members this project calls; plain local behaviour. */
package com.valdarix.api.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.valdarix.api.utils.DBTDelegate;

public class BannerView extends FrameLayout {

    private final int apiId;
    private final String appId;
    private final String placementId;
    private final DBTDelegate delegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean rotate;
    private boolean closeShown;
    private boolean destroyed;

    public BannerView(Context context, int apiId, String appId, String placementId, DBTDelegate delegate) {
        super(context);
        this.apiId = apiId;
        this.appId = appId;
        this.placementId = placementId;
        this.delegate = delegate;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && BannerView.this.delegate != null) {
                    BannerView.this.delegate.onClicked(BannerView.this);
                }
            }
        });
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public void showClose(boolean show) {
        this.closeShown = show;
    }

    /**
     * Reports success (then the impression) with this view, or a failure for an empty id, on the
     * main looper.
     */
    public void load() {
        final boolean usable = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || delegate == null) {
                    return;
                }
                if (!usable) {
                    delegate.onRecieveFailed(BannerView.this, "code 1: empty app id or placement id (api " + apiId + ")");
                    return;
                }
                delegate.onRecieveSuccess(BannerView.this);
                if (!destroyed) {
                    delegate.onDisplayed(BannerView.this);
                }
            }
        });
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
