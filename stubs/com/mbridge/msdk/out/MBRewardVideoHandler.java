/* Stand-in for the Mintegral SDK class MBRewardVideoHandler: only the members this project calls; plain local behaviour. */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * load() answers on the main looper (an empty unit id fails). show() reports the show, the
 * completed video (the reward) and the close, posted on the main looper; the ad is then used up.
 */
public class MBRewardVideoHandler {
    private final MBridgeIds ids;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        this.ids = new MBridgeIds(placementId, unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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
                        listener.onVideoLoadFail(ids, "EXCEPTION_UNIT_ID_EMPTY");
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onLoadSuccess(ids);
                }
                if (listener != null) {
                    listener.onVideoLoadSuccess(ids);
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
                    listener.onVideoComplete(ids);
                }
                if (listener != null) {
                    listener.onAdClose(ids, new RewardInfo(true));
                }
            }
        });
    }
}
