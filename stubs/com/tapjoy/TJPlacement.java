/* Stand-in for the Tapjoy SDK class TJPlacement: only the members this project calls; plain local behaviour. */
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TJPlacement {
    private final String placementName;
    private final TJPlacementListener listener;
    private volatile TJPlacementVideoListener videoListener;
    private String mediationName;
    private volatile boolean contentAvailable = false;
    private volatile boolean contentReady = false;

    TJPlacement(String placementName, TJPlacementListener listener) {
        this.placementName = placementName;
        this.listener = listener;
    }

    public void setMediationName(String name) {
        mediationName = name;
    }

    public void setVideoListener(TJPlacementVideoListener listener) {
        videoListener = listener;
    }

    /**
     * Connected and a non-empty placement name: request success, then content ready. Otherwise a
     * request failure with a TJError. Reported on the main looper.
     */
    public void requestContent() {
        final TJError error;
        if (!Tapjoy.isConnected()) {
            error = new TJError(1, "Tapjoy SDK is not connected");
        } else if (TextUtils.isEmpty(placementName)) {
            error = new TJError(2, "placement name is empty");
        } else {
            error = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (listener != null) {
                        listener.onRequestFailure(TJPlacement.this, error);
                    }
                    return;
                }
                contentAvailable = true;
                if (listener != null) {
                    listener.onRequestSuccess(TJPlacement.this);
                }
                contentReady = true;
                if (listener != null) {
                    listener.onContentReady(TJPlacement.this);
                }
            }
        });
    }

    public boolean isContentAvailable() {
        return contentAvailable;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    /**
     * Ready content: content show, video start, video complete, then content dismiss. Not ready: a
     * video error. Reported on the main looper; the content is used up.
     */
    public void showContent() {
        final boolean ready = contentReady;
        contentReady = false;
        contentAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                TJPlacementVideoListener video = videoListener;
                if (!ready) {
                    if (video != null) {
                        video.onVideoError(TJPlacement.this, "content is not ready");
                    }
                    return;
                }
                if (listener != null) {
                    listener.onContentShow(TJPlacement.this);
                }
                if (video != null) {
                    video.onVideoStart(TJPlacement.this);
                    video.onVideoComplete(TJPlacement.this);
                }
                if (listener != null) {
                    listener.onContentDismiss(TJPlacement.this);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
