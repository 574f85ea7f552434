/* Stand-in for the DBT API (maker's own ad SDK) class InsertView: only the members this project calls; plain local behaviour. */
package com.valdarix.api.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valdarix.api.utils.DBTDelegate;

/**
 * A full-screen interstitial view. The caller adds it to the activity and calls show(); it stays
 * open until the user taps its close button (or dismiss() is called), which reports onClosedAd.
 */
public class InsertView extends FrameLayout {

    private final int apiId;
    private final String appId;
    private final String placementId;
    private final DBTDelegate delegate;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final View closeButton;
    private boolean rotate;
    private boolean loaded;
    private boolean showing;
    private boolean destroyed;

    public InsertView(Context context, int apiId, String appId, String placementId, DBTDelegate delegate) {
        super(context);
        this.apiId = apiId;
        this.appId = appId;
        this.placementId = placementId;
        this.delegate = delegate;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showing && InsertView.this.delegate != null) {
                    InsertView.this.delegate.onClicked(InsertView.this);
                }
            }
        });
        closeButton = new View(context);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        int size = (int) (22 * context.getResources().getDisplayMetrics().density);
        addView(closeButton, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    /**
     * Places the close button: position 0 keeps the default corner, 1 top right, 2 top left,
     * 3 bottom right, 4 bottom left. A width of 0 or less keeps the current size.
     */
    public void setClsBtn(int position, int width) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        if (width > 0) {
            lp.width = width;
            lp.height = width;
        }
        if (position == 2) {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
        } else if (position == 3) {
            lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        } else if (position == 4) {
            lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        } else if (position == 1) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
        }
        closeButton.setLayoutParams(lp);
    }

    /**
     * Reports success, or a failure for an empty id, on the main looper.
     */
    public void load() {
        loaded = false;
        final boolean usable = !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(placementId);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || delegate == null) {
                    return;
                }
                if (!usable) {
                    delegate.onRecieveFailed(InsertView.this, "code 1: empty app id or placement id (api " + apiId + ")");
                    return;
                }
                loaded = true;
                delegate.onRecieveSuccess(InsertView.this);
            }
        });
    }

    public boolean isLoadAds() {
        return loaded && !destroyed;
    }

    /**
     * Reports the impression on the main looper; the ad is used up and stays on screen until
     * dismissed.
     */
    public void show() {
        if (!loaded || destroyed || showing) {
            return;
        }
        loaded = false;
        showing = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && delegate != null) {
                    delegate.onDisplayed(InsertView.this);
                }
            }
        });
    }

    /**
     * The user's close: removes the view and reports onCompleted then onClosedAd on the main looper.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (delegate != null) {
                    delegate.onCompleted(InsertView.this);
                    delegate.onClosedAd(InsertView.this);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
        destroyed = true;
        loaded = false;
        showing = false;
        mainHandler.removeCallbacksAndMessages(null);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
