// Stand-in for the ad SDK's banner size. Ad services are not rebuilt: see README.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp.
 */
public class AdSize {
    /** The standard 320 x 50 banner. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An adaptive banner as wide as the given width in dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Height is fixed at 50 here and the context is ignored, while the real SDK works out the
        // height from the device's screen.
        return new AdSize(widthDp, 50);
    }
}
