package com.jh.view;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Holds the banner's ad view and keeps the last touch point, in px, for the click position
 * reports.
 */
public class BannerContainer extends RelativeLayout {
    private float mBannerX;
    private float mBannerY;

    public BannerContainer(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mBannerX = ev.getX();
            mBannerY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    public float getBanner_X() {
        return mBannerX;
    }

    public float getBanner_Y() {
        return mBannerY;
    }
}
