/*
 * Serves as a Google Mobile Ads custom-event banner that loads a native ad through the bundled SDK
 * classes and lays it out as a banner view. requestBannerAd parses the server parameter, checks
 * the size and app token, and then starts a load whose outcome reaches nativeAdListener. On
 * success that listener checks the ad's fields and downloads the main image with Volley. Only when
 * a bitmap arrives is the ad stored, renderAd built into adContainer and onAdLoaded called. Clicks
 * come back through nativeAdEventListener, and onDestroy releases the stored ad.
 */
package net.pubnative.renmevan.adapters.admob.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.ImageRequest;
import com.google.ads.ReportManager;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.weltaria.common.UserAppHelper;
import com.weltaria.common.utils.CommonUtil;

import net.pubnative.lite.sdk.f_2;
import net.pubnative.lite.sdk.g.k;
import net.pubnative.lite.sdk.l.a_2;
import net.pubnative.lite.sdk.m.i_2;

public class RenmevanMediationNativeBannerCustomEvent implements CustomEventBanner {

    private static final String logTag = "RenmevanMediationNativeBannerCustomEvent";
    /**
     * Set in requestBannerAd before the load starts; success, failure and click outcomes are all
     * reported through it.
     */
    protected CustomEventBannerListener listener;
    /**
     * Second comma-separated part of the server parameter; the load request and each ReportManager
     * call use it.
     */
    String placementId;
    /**
     * Assigned only on the path where the app token matches, just before the load starts. It is
     * therefore set by the time the success callback queues the image request. It is built from
     * UserAppHelper.curApp(), not from the request's context.
     */
    private VolleySingleton volleySingleton;
    /**
     * Kept from requestBannerAd. The success callback casts it to Activity to check isFinishing,
     * and renderAd uses it to build every view and convert sizes to pixels.
     */
    private Context context;
    /**
     * Holds the loaded ad only after its main image has decoded. renderAd reads it, and onDestroy
     * calls g() on it and clears it.
     */
    k nativeAd;
    /**
     * Root view built by renderAd and handed to onAdLoaded.
     */
    RelativeLayout adContainer;
    /**
     * Requested banner size; renderAd derives every pixel dimension of the layout from it.
     */
    AdSize adSize;

    /**
     * Called to request a Banner.
     *
     * @param context              - Context.
     * @param customEventListener  - A listener to notify when a custom event banner has an ad loaded, failed to load or was clicked.
     * @param serverParameter      - The app token and the placement id, separated by a comma.
     * @param adSize               - Ad size based on the one defined in the AdMob dashboard.
     * @param mediationAdRequest   - Contains relevant data for the ad being requested.
     * @param customEventExtras    - Contains any additional information for the custom event.
     */
    @Override
    public void requestBannerAd(@NonNull Context context,
                                @NonNull CustomEventBannerListener customEventListener,
                                @Nullable String serverParameter,
                                @NonNull AdSize adSize,
                                @NonNull MediationAdRequest mediationAdRequest,
                                @Nullable Bundle customEventExtras) {
        // Without a listener no outcome can be reported, so the request ends here with no callback
        // at all.
        if (customEventListener == null) {
            i_2.c(logTag, "customEventBannerListener is null");
            return;
        }
        listener = customEventListener;
        i_2.c(logTag, "serverParameter " + serverParameter);
        // The server parameter has the form token,placement. For example, "abc,123" gives appToken
        // "abc" and placement "123". "abc" alone leaves placement null, and ",123" leaves appToken
        // empty; both fail below with code 2. Any parts after the second are ignored.
        String[] ids = serverParameter.split(",");
        String appToken = ids[0];
        String placement = ids.length > 1 ? ids[1] : null;
        if (TextUtils.isEmpty(appToken) || TextUtils.isEmpty(placement)) {
            i_2.c(logTag, "Could not find the required params in CustomEventBanner serverExtras");
            listener.onAdFailedToLoad(new AdError(2, "Could not find the required params in CustomEventBanner serverExtras", "undefined"));
            return;
        }
        // When f_2.m() is false, f_2.a is called with this token and the hosting Activity's
        // Application, so context must be an Activity on this path.
        if (!f_2.m()) {
            i_2.c(logTag, "RenmeVan 初始化");
            f_2.a(appToken, ((Activity) context).getApplication());
        }
        placementId = placement;
        this.adSize = adSize;
        this.context = context;
        i_2.c(logTag, "adsize width height "+this.adSize.getWidth()+"  "+this.adSize.getHeight());
        // The size is checked in dp against getMinimumAdSize: width against a(), height against
        // b(). If those give 320 and 50, a 300x250 request fails on width with code 1.
        net.pubnative.lite.sdk.g.f_2 minSize = getMinimumAdSize(adSize);
        if (adSize.getWidth() < minSize.a() || adSize.getHeight() < minSize.b()) {
            i_2.c(logTag, "The requested ad size is smaller than " + minSize.toString());
            listener.onAdFailedToLoad(new AdError(1, "The requested ad size is smaller than " + minSize.toString(), "undefined"));
            return;
        }
        i_2.c(logTag, "RenmeVan getAppToken " + f_2.b());
        // The token must equal what f_2.b() returns. A request whose token differs fails with code
        // 2, and no load or request report happens.
        if (appToken == null || !appToken.equals(f_2.b())) {
            i_2.c(logTag, "The provided app token doesn't match the one used to initialise RenmeVan");
            listener.onAdFailedToLoad(new AdError(2, "The provided app token doesn't match the one used to initialise RenmeVan", "undefined"));
        } else {
            volleySingleton = VolleySingleton.getInstance(UserAppHelper.curApp());
            // Starts the load. The outcome arrives at nativeAdListener's a(k) or a(Throwable), and
            // the request is reported only after the load has been started.
            new a_2().a(placementId, nativeAdListener);
            ReportManager.getInstance().reportRequestAd(placementId);
        }
    }

    /**
     * Receives the load outcome. Success is not passed on here, because the ad must first pass the
     * field checks and have its main image downloaded.
     */
    a_2.a_3 nativeAdListener = new a_2.a_3() {
        @Override
        public void a(k nativeAd) {
            i_2.c(logTag, "onRequestSuccess");
            // If the hosting Activity is finishing, the ad is dropped with code 0 before any view
            // is built.
            if (((Activity) context).isFinishing()) {
                listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            if (nativeAd == null) {
                i_2.c(logTag, "requestNativeAds nativeAd is null");
                listener.onAdFailedToLoad(new AdError(0, "nativeAd is null", "nativeAd is null"));
                return;
            }
            i_2.c(logTag, "requestNativeAds unifiedNativeAd " + nativeAd);
            i_2.c(logTag, "requestNativeAds unifiedNativeAd.getImages() " + nativeAd.f());
            i_2.c(logTag, "requestNativeAds unifiedNativeAd.getIcon() " + nativeAd.d());
            i_2.c(logTag, "requestNativeAds unifiedNativeAd.getHeadline() " + nativeAd.a());
            i_2.c(logTag, "requestNativeAds unifiedNativeAd.getBody() " + nativeAd.b());
            i_2.c(logTag, "requestNativeAds unifiedNativeAd.getCallToAction() " + nativeAd.c());

            // Headline a(), call to action c() and body b() must be non-null, and the image URL
            // f() must be non-empty. Each missing field fails with code 0, because renderAd places
            // every one of them.
            if (nativeAd.a() == null) {
                i_2.c(logTag, "requestNativeAds unifiedNativeAd.getHeadline() is null");
                listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }
            if (nativeAd.c() == null) {
                i_2.c(logTag, "requestNativeAds unifiedNativeAd.getCallToAction() is null");
                listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }

            if (nativeAd.b() == null) {
                i_2.c(logTag, "requestNativeAds unifiedNativeAd.getBody() is null");
                listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }

            String imageUrl = nativeAd.f();
            if (TextUtils.isEmpty(imageUrl)) {
                i_2.c(logTag, "requestNativeAds unifiedNativeAd.getImage() is null");
                listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                return;
            }

            // Volley downloads the main image. A max width and height of 0 decode it at full size,
            // and RGB_565 uses two bytes per pixel with no alpha.
            ImageRequest imageRequest = new ImageRequest(
                    imageUrl,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            handleBitmap(response);
                        }

                        public void handleBitmap(Bitmap bitmap) {
                            i_2.c(logTag, "ImageRequest onResponse bitmap " + bitmap);

                            if (bitmap != null) {
                                // The outer field is set before renderAd because renderAd reads
                                // this.nativeAd, not the callback parameter. The parameter shadows
                                // the field, hence the qualified name.
                                RenmevanMediationNativeBannerCustomEvent.this.nativeAd = nativeAd;

                                // renderAd fills adContainer, so it must run before onAdLoaded
                                // hands that view over.
                                renderAd(bitmap);

                                listener.onAdLoaded(adContainer);

                                // Success and show are both reported only once the view has been
                                // handed to the listener.
                                ReportManager.getInstance().reportRequestAdScucess(placementId);

                                ReportManager.getInstance().reportShowAd(placementId);
                            } else {
                                // A null bitmap is treated like a download error, and nothing is
                                // stored.
                                i_2.c(logTag, "ImageRequest bitmap null");
                                listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                            }
                        }
                    }, 0, 0, ImageView.ScaleType.FIT_XY, Bitmap.Config.RGB_565,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            i_2.c(logTag, "ImageRequest onErrorResponse ");
                            listener.onAdFailedToLoad(new AdError(0, "requestNativeAds error", "requestNativeAds error"));
                        }
                    }
            );
            // The response and error listeners run later, when the queue delivers the result,
            // after a(k) has returned.
            volleySingleton.addToRequestQueue(imageRequest);
        }

        @Override
        public void a(Throwable error) {
           i_2.c(logTag, "onRequestFail error " + error.getMessage());

            if (listener != null) {
                // Any load failure becomes code 3 with "No fill.", and it is reported with 0 and
                // the throwable's message.
                listener.onAdFailedToLoad(new AdError(3, "No fill.", "undefined"));
                ReportManager.getInstance().reportRequestAdError(placementId, 0,error.getMessage());
            }
        }
    };

    /**
     * Builds the banner into a new adContainer sized to adSize in pixels. The main image sits on
     * the left, with a title row and a description row beside it. An optional icon and a
     * call-to-action column sit on the right, and an optional content-info view sits at the top
     * right. nativeAd must be set before this is called.
     */
    private boolean renderAd(Bitmap bitmap) {
        adContainer = new RelativeLayout(context);
        adContainer.setBackgroundColor(Color.WHITE);
        ViewGroup.LayoutParams containerlayoutParams = new ViewGroup.LayoutParams(adSize.getWidthInPixels(context), adSize.getHeightInPixels(context));
        adContainer.setLayoutParams(containerlayoutParams);


        int imageW = bitmap.getWidth();
        int imageH = bitmap.getHeight();
        i_2.c(logTag, "mediaView mainImage w: " + imageW + " h: " + imageH);
        //获得最终宽度
        int mediaHeight = adSize.getHeightInPixels(context);
        // The image is scaled to the full banner height, keeping its aspect ratio. For a 1200x628
        // image in a 150 px tall banner, the width is 1200 * 150 / 628 = 286 px after integer
        // division.
        int mediaWidth = imageW * mediaHeight / imageH;
        i_2.c(logTag, "mediaView  w: " + mediaWidth + " h: " + mediaHeight);

        ImageView mediaView = new ImageView(context);
        // Ids 100 and 101 let the RIGHT_OF and BELOW rules below refer to the image and the title
        // row.
        mediaView.setId(100);
        mediaView.setImageBitmap(bitmap);

        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(mediaWidth, mediaHeight);

        mediaParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        mediaParams.setMargins(0, 0, 0, 0);
        adContainer.addView(mediaView, mediaParams);

        int titleHeight = adSize.getHeightInPixels(context) / 2;
        String body = nativeAd.b();
        int bodyTxtSize = 14;
        int descriptionHeight = titleHeight;
        // A body longer than 20 characters shrinks the title row to a third of the height and
        // gives the description two thirds. Otherwise each gets half, so a 150 px container gives
        // 50/100 or 75/75.
        if (!TextUtils.isEmpty(body)) {
            // Body font size steps down with length: more than 30 characters gives 10 sp, 21 to 30
            // gives 11 sp, 17 to 20 gives 12 sp, 11 to 16 gives 13 sp, and anything shorter stays
            // at 14 sp.
            if (body.length() > 30) {
                bodyTxtSize = 10;
                titleHeight = adSize.getHeightInPixels(context) / 3;
                descriptionHeight = adSize.getHeightInPixels(context) * 2/3;
            } else if (body.length() > 20) {
                bodyTxtSize = 11;
                titleHeight = adSize.getHeightInPixels(context) / 3;
                descriptionHeight = adSize.getHeightInPixels(context) * 2/3;
            } else if (body.length() > 16) {
                bodyTxtSize = 12;
            } else if (body.length() > 10) {
                bodyTxtSize = 13;
            }
        }

        RelativeLayout titleLayout = new RelativeLayout(context);
        titleLayout.setId(101);
        // The width leaves room for the image, two 10 px gaps and the 78 dp call-to-action column.
        // With a 960 px banner, a 286 px image and dip2px(context, 78) giving 234, the row is 960
        // - 286 - 10 - 234 - 10 = 420 px wide.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
                adSize.getWidthInPixels(context) - mediaWidth - 10 - CommonUtil.dip2px(context, 78) - 10,
                titleHeight);
        titleLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
        titleLayoutParams.setMargins(10, 0, 0, 0);
        adContainer.addView(titleLayout, titleLayoutParams);

        String title = nativeAd.a();
        TextView titleWidgetView = new TextView(context);
        titleWidgetView.setText(!TextUtils.isEmpty(title)?title:"");
        // The title stays on one line and ends with an ellipsis when it overflows the row.
        titleWidgetView.setSingleLine();
        titleWidgetView.setEllipsize(TextUtils.TruncateAt.END);
        int titleTxtSize = 14;
        // Title font size: more than 20 characters gives 11 sp, 17 to 20 gives 12 sp, 11 to 16
        // gives 13 sp, and anything shorter stays at 14 sp.
        if (!TextUtils.isEmpty(title)) {
            if (title.length() > 20) {
                titleTxtSize = 11;
            } else if (title.length() > 16) {
                titleTxtSize = 12;
            } else if (title.length() > 10) {
                titleTxtSize = 13;
            }
        }

        titleWidgetView.setTextSize(titleTxtSize);
        // The title is black at alpha 180 of 255. The description below uses 120, so it reads
        // lighter.
        titleWidgetView.setTextColor(Color.argb(180, 0, 0, 0));
        RelativeLayout.LayoutParams titleViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        titleViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleLayout.addView(titleWidgetView, titleViewParams);


        RelativeLayout descriptionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams descriptionLayoutParams = new RelativeLayout.LayoutParams(
                adSize.getWidthInPixels(context) - mediaWidth - 10 - CommonUtil.dip2px(context, 78) - 10,
                descriptionHeight);

        // The description row sits under the title row and beside the image, with the same width
        // as the title row.
        descriptionLayoutParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
        descriptionLayoutParams.addRule(RelativeLayout.RIGHT_OF, mediaView.getId());
        descriptionLayoutParams.setMargins(10, 0, 0, 0);
        adContainer.addView(descriptionLayout, descriptionLayoutParams);


        TextView descriptionWidget = new TextView(context);
        descriptionWidget.setText(body);
        descriptionWidget.setEllipsize(TextUtils.TruncateAt.END);
        descriptionWidget.setTextSize(bodyTxtSize);
        descriptionWidget.setTextColor(Color.argb(120, 0, 0, 0));
        RelativeLayout.LayoutParams descriptionViewParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );
        descriptionViewParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        descriptionLayout.addView(descriptionWidget, descriptionViewParams);

        // The icon e() is optional. When present, it takes a square of half the banner height at
        // the top right, 30 dp from the right edge. The call-to-action column then moves to the
        // bottom so that both fit.
        if (nativeAd.e() != null) {
            Bitmap iconBitmap = nativeAd.e();
            ImageView icon = new ImageView(context);
            RelativeLayout.LayoutParams iconLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            iconLayoutParams.width = adSize.getHeightInPixels(context) / 2;
            iconLayoutParams.height = adSize.getHeightInPixels(context) / 2;
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            iconLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

            iconLayoutParams.setMargins(0, 0, CommonUtil.dip2px(context, 30), 0);
            icon.setImageBitmap(iconBitmap);
            adContainer.addView(icon, iconLayoutParams);
        }

        // The call-to-action column is 78 dp wide and half the banner height, and the 60 dp button
        // is placed at its vertical centre.
        RelativeLayout actionLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams actionLayoutParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(context, 78),
                adSize.getHeightInPixels(context) / 2);
        actionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        if (nativeAd.e() != null) {
            actionLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

        } else {
            actionLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        }
        actionLayoutParams.setMargins(0, 0, 8, 0);
        adContainer.addView(actionLayout, actionLayoutParams);

        String ctaTitle = nativeAd.c();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(Color.BLACK);
        gradientDrawable.setCornerRadius(10);

        TextView ctaWidget = new TextView(context);
        ctaWidget.setBackground(gradientDrawable);
        ctaWidget.setGravity(Gravity.CENTER);
        ctaWidget.setText(ctaTitle);
        ctaWidget.setEllipsize(TextUtils.TruncateAt.END);
        int ctaSize = 12;
        if (!TextUtils.isEmpty(ctaTitle)) {
            // Call-to-action text longer than 5 characters drops from 12 sp to 9 sp.
            if (ctaTitle.length() > 5) {
                ctaSize = 9;
            }
        }

        ctaWidget.setTextSize(ctaSize);

        RelativeLayout.LayoutParams ctaWidgetParams = new RelativeLayout.LayoutParams(
                CommonUtil.dip2px(context, 60), adSize.getHeightInPixels(context) / 2
        );
        ctaWidgetParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        actionLayout.addView(ctaWidget, ctaWidgetParams);


        FrameLayout infoFrameLayout = new FrameLayout(context);
        // nativeAd.a(context) supplies an optional view. When present, it goes into a FrameLayout
        // at the top right, 5 px from the top and right edges.
        View contentInfo = nativeAd.a(context);
        i_2.c(logTag, "getContentInfo " + contentInfo);
        // The click listener is attached through nativeAd.a(adContainer, ...) with or without a
        // content-info view. renderAd returns false when there is none.
        if (contentInfo != null) {
            infoFrameLayout.addView(contentInfo, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            RelativeLayout.LayoutParams frameLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            frameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            frameLayoutParams.setMargins(0, 5, 5, 0);
            adContainer.addView(infoFrameLayout, frameLayoutParams);
            nativeAd.a(adContainer, nativeAdEventListener);
            return true;
        } else {
            nativeAd.a(adContainer, nativeAdEventListener);
            return false;
        }
    }

    /**
     * Passed to nativeAd.a(adContainer, ...) in renderAd. Callback a only logs, while b forwards a
     * click to the mediation listener and reports it for placementId.
     */
    k.a_2 nativeAdEventListener = new k.a_2() {
        @Override
        public void a(k ad, View view) {
            i_2.c(logTag, "onAdImpression");
        }

        @Override
        public void b(k ad, View view) {
            i_2.c(logTag, "onAdClick");
            listener.onAdClicked();
            ReportManager.getInstance().reportClickAd(placementId);
        }
    };

    /**
     * Drops the load listener, then calls g() on any stored ad before clearing it. An ad whose
     * image never arrived was never stored, so g() is not called for it.
     */
    @Override
    public void onDestroy(){
        i_2.c(logTag, "onDestroy");
        if(nativeAdListener != null)
            nativeAdListener = null;
        if(nativeAd != null) {
            nativeAd.g();
            nativeAd = null;
        }


    }
    /**
     * Nothing is paused or resumed; both lifecycle hooks are empty.
     */
    @Override
    public void onPause(){

    }
    @Override
    public void onResume(){

    }

    /**
     * Returns the minimum size the ad needs to be.
     *
     * @param adSize requested ad size
     * @return minimum acceptable size
     */
    protected net.pubnative.lite.sdk.g.f_2 getMinimumAdSize(AdSize adSize) {
        // Returns SIZE_320x50 whatever size is passed in. A subclass can override this method to
        // change the threshold that requestBannerAd checks.
        return net.pubnative.lite.sdk.g.f_2.SIZE_320x50;
    }
}
