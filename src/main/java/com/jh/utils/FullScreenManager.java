/*
 * Lays a full-window transparent view over the current Activity while a full-screen ad is up and
 * reports the first touch on it as the ad closing. getInstance stores the latest context on one
 * shared instance, so adding and removing act on whichever Activity was passed last. Both post
 * their view work to that Activity's UI thread, and only one overlay is kept at a time.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * While a full-screen ad shows, a transparent view lies over the game. A touch that reaches it
 * means the ad is no longer on top, so the ad is treated as closed.
 */
public class FullScreenManager {
    public interface FullScreenCloseListener {
        void onTouchCloseAd();
    }

    private static FullScreenManager instance;
    private Context mContext;
    private View mOverlay;

    public static FullScreenManager getInstance(Context context) {
        if (instance == null) {
            instance = new FullScreenManager();
        }
        // The context is replaced on every call, even when the instance already exists.
        instance.mContext = context;
        return instance;
    }

    public void addFullScreenView(final FullScreenCloseListener listener) {
        // For a non-Activity context or a finishing Activity nothing is added, and the listener
        // will never be called.
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        final Activity activity = (Activity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops any earlier overlay first, so repeated calls leave a single overlay.
                removeOverlay();
                mOverlay = new View(activity);
                mOverlay.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Removes the overlay before notifying the listener; returning true
                        // consumes the touch, so the game under it does not receive it.
                        removeOverlay();
                        if (listener != null) {
                            listener.onTouchCloseAd();
                        }
                        return true;
                    }
                });
                // addContentView stacks the view above the existing content, so it gets touches
                // before the game does.
                activity.addContentView(mOverlay, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }

    public void removeFullScreenView() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeOverlay();
                }
            });
        }
    }

    /**
     * Handles an overlay that is null or already detached, and always clears the reference.
     */
    private void removeOverlay() {
        if (mOverlay != null && mOverlay.getParent() != null) {
            ((ViewGroup) mOverlay.getParent()).removeView(mOverlay);
        }
        mOverlay = null;
    }
}
