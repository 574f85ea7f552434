/* Stand-in for the Mintegral SDK class MBBannerView: only the members this project calls; plain local behaviour. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

/** A real view. load() answers on the main looper: an empty unit id fails; success is followed by an impression. */
public class MBBannerView extends FrameLayout {
    private String placementId;
    private String unitId;
    private BannerAdListener listener;
    private boolean released;

    public MBBannerView(Context context) {
        super(context);
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    /**
     * Ignored here; Mintegral's SDK uses this flag to show or hide the banner's close button.
     */
    public void setAllowShowCloseBtn(boolean allow) {
    }

    /**
     * Ignored here, so nothing refreshes; Mintegral's SDK sets the auto-refresh interval in
     * seconds.
     */
    public void setRefreshTime(int seconds) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        final Handler handler = new Handler(Looper.getMainLooper());
        final MBridgeIds ids = new MBridgeIds(placementId, unitId);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (released || listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(unitId)) {
                    listener.onLoadFailed(ids, "EXCEPTION_UNIT_ID_EMPTY");
                    return;
                }
                listener.onLoadSuccessed(ids);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!released && listener != null) {
                            listener.onLogImpression(ids);
                        }
                    }
                });
            }
        });
    }

    public void release() {
        released = true;
        listener = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
