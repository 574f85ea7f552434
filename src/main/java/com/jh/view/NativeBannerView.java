/*
 * Turns a native ad's parts into one banner row inside a RelativeLayout. The Builder collects the
 * parts, and build wraps them in the view, keeping the Builder itself rather than a copy. render
 * either lays out the supplied media view at once on the caller's thread, or downloads an icon on
 * a worker thread and lays it out on the main thread. The listener then gets exactly one success
 * or failure, unless setTimeOut came first on the icon path.
 */
package com.jh.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A banner made from a native ad's parts: the media (the network's own view, renderType 1, or an
 * icon loaded from its URL, renderType 0), the title and description, and the call-to-action, in
 * one row inside the network's ad layout. After setTimeOut a render still in progress reports
 * nothing.
 */
public class NativeBannerView extends RelativeLayout {
    /**
     * Fixed ids that let the RelativeLayout rules in layout() place the texts and the media
     * relative to each other and to the call-to-action.
     */
    private static final int ID_MEDIA = 0x7f0a0001;
    private static final int ID_CTA = 0x7f0a0002;

    private final Builder mBuilder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because setTimeOut may run on any thread, while the flag is read in the main-thread
     * post.
     */
    private volatile boolean isTimeOut;

    public interface RenderListener {
        void onRenderSuccess(NativeBannerView bannerView);

        void onRenderFail(String msg);
    }

    /**
     * Only reachable through Builder.build.
     */
    private NativeBannerView(Context context, Builder builder) {
        super(context);
        mBuilder = builder;
    }

    /** renderType 1 lays out at once; renderType 0 first loads the icon on a background thread. */
    public void render(final RenderListener listener) {
        // Any renderType other than 1, including the default 0, takes the icon path below.
        if (mBuilder.renderType == 1) {
            if (mBuilder.mediaView == null) {
                listener.onRenderFail("media view null");
                return;
            }
            layout(mBuilder.mediaView);
            // On this path success is reported synchronously, before render returns.
            listener.onRenderSuccess(this);
            return;
        }
        if (TextUtils.isEmpty(mBuilder.mediaUrl)) {
            listener.onRenderFail("media url empty");
            return;
        }
        // The download runs off the main thread; loadBitmap blocks for up to its network timeouts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap icon = loadBitmap(mBuilder.mediaUrl);
                // Views may only be touched on the main thread, so layout and the callbacks are
                // posted to the main looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // After a timeout neither success nor failure is reported, so the caller
                        // that timed out hears nothing more.
                        if (isTimeOut) {
                            return;
                        }
                        // A null icon covers both a failed download and data that BitmapFactory
                        // could not decode.
                        if (icon == null) {
                            listener.onRenderFail("icon load failed");
                            return;
                        }
                        ImageView iconView = new ImageView(getContext());
                        iconView.setImageBitmap(icon);
                        layout(iconView);
                        listener.onRenderSuccess(NativeBannerView.this);
                    }
                });
            }
        }).start();
    }

    public void setTimeOut() {
        isTimeOut = true;
    }

    /**
     * One row: the media (mediaW wide when fixType is 1; at the start of the row when
     * mediaLayoutType is 2, else at the end before the call-to-action), the texts, the
     * call-to-action at the end.
     */
    private void layout(View media) {
        Context context = getContext();
        // Without a network layout, a fresh RelativeLayout takes its place.
        RelativeLayout adLayout = mBuilder.nativeAdLayout != null ? mBuilder.nativeAdLayout : new RelativeLayout(context);
        // A view can have only one parent, and addView would throw if the media were still
        // attached elsewhere.
        if (media.getParent() != null) {
            ((ViewGroup) media.getParent()).removeView(media);
        }
        media.setId(ID_MEDIA);
        // Example: fixType 1 with mediaW 120 gives a 120 px wide media; fixType 0, or mediaW 0,
        // gives WRAP_CONTENT.
        int mediaW = mBuilder.fixType == 1 && mBuilder.mediaW > 0 ? mBuilder.mediaW : LayoutParams.WRAP_CONTENT;
        LayoutParams mediaParams = new LayoutParams(mediaW, LayoutParams.WRAP_CONTENT);
        mediaParams.addRule(CENTER_VERTICAL);

        TextView cta = new TextView(context);
        cta.setId(ID_CTA);
        cta.setText(mBuilder.ctaText);
        cta.setGravity(Gravity.CENTER);
        cta.setVisibility(TextUtils.isEmpty(mBuilder.ctaText) ? GONE : VISIBLE);
        LayoutParams ctaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ctaParams.addRule(ALIGN_PARENT_END);
        ctaParams.addRule(CENTER_VERTICAL);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(mBuilder.title);
        title.setSingleLine(true);
        TextView desc = new TextView(context);
        desc.setText(mBuilder.desc);
        desc.setMaxLines(2);
        texts.addView(title);
        texts.addView(desc);
        // The MATCH_PARENT width is narrowed by the START_OF and END_OF rules added below, so the
        // texts fill only the space between their neighbours.
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(CENTER_VERTICAL);

        if (mBuilder.mediaLayoutType == 2) {
            mediaParams.addRule(ALIGN_PARENT_START);
            textParams.addRule(END_OF, ID_MEDIA);
            textParams.addRule(START_OF, ID_CTA);
        } else {
            mediaParams.addRule(START_OF, ID_CTA);
            textParams.addRule(ALIGN_PARENT_START);
            textParams.addRule(START_OF, ID_MEDIA);
        }
        // Clears a reused network layout, so a second render does not stack a second row.
        adLayout.removeAllViews();
        adLayout.addView(media, mediaParams);
        adLayout.addView(texts, textParams);
        adLayout.addView(cta, ctaParams);

        removeAllViews();
        // Detaches the layout from any earlier parent before adding it here, for the same
        // one-parent rule.
        if (adLayout.getParent() != null) {
            ((ViewGroup) adLayout.getParent()).removeView(adLayout);
        }
        addView(adLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Returns null on any exception, including a bad URL, a timeout of 5 s on connect or read, or
     * an HTTP error; the connection is always disconnected.
     */
    private static Bitmap loadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Unset fields keep Java defaults: 0 for the ints and null for the rest, so the icon path and
     * end-of-row media placement are the defaults.
     */
    public static class Builder {
        private int renderType;
        private RelativeLayout nativeAdLayout;
        private View mediaView;
        private String title;
        private String desc;
        private String ctaText;
        private int mediaLayoutType;
        private int mediaW;
        private int fixType;
        private String mediaUrl;

        public Builder setRenderType(int renderType) {
            this.renderType = renderType;
            return this;
        }

        public Builder setNativeAdLayout(RelativeLayout nativeAdLayout) {
            this.nativeAdLayout = nativeAdLayout;
            return this;
        }

        public Builder setMediaView(View mediaView) {
            this.mediaView = mediaView;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDesc(String desc) {
            this.desc = desc;
            return this;
        }

        public Builder setCtaText(String ctaText) {
            this.ctaText = ctaText;
            return this;
        }

        public Builder setMediaLayoutType(int mediaLayoutType) {
            this.mediaLayoutType = mediaLayoutType;
            return this;
        }

        public Builder setMediaW(int mediaW) {
            this.mediaW = mediaW;
            return this;
        }

        public Builder setFixType(int fixType) {
            this.fixType = fixType;
            return this;
        }

        public Builder setMediaUrl(String mediaUrl) {
            this.mediaUrl = mediaUrl;
            return this;
        }

        public NativeBannerView build(Context context) {
            return new NativeBannerView(context, this);
        }
    }
}
