/* Stand-in for the Mintegral SDK class BannerSize: only the members this project calls; plain local behaviour. */
package com.mbridge.msdk.out;

public class BannerSize {
    private final int type;
    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.type = type;
        this.width = width;
        this.height = height;
    }
}
