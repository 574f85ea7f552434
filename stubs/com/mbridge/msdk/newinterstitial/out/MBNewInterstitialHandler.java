/* Stand-in for the Mintegral SDK class MBNewInterstitialHandler: only the members this project calls; plain local behaviour. */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/**
 * load() answers on the main looper (an empty unit id fails). show() reports the show and then the
 * close, posted on the main looper; the ad is then used up.
 */
public class MBNewInterstitialHandler {
    private final MBridgeIds ids;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private NewInterstitialListener listener;
    private boolean ready;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(ids.getUnitId())) {
                    ready = false;
                    if (listener != null) {
                        listener.onResourceLoadFail(ids, "EXCEPTION_UNIT_ID_EMPTY");
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onLoadCampaignSuccess(ids);
                }
                if (listener != null) {
                    listener.onResourceLoadSuccess(ids);
                }
            }
        });
    }

    public void show() {
        final boolean wasReady = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!wasReady) {
                    listener.onShowFail(ids, "no ad ready to show");
                    return;
                }
                listener.onAdShow(ids);
                if (listener != null) {
                    listener.onAdClose(ids, new RewardInfo(false));
                }
            }
        });
    }
}
