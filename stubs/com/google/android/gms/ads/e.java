// Stand-in for the ad SDK's banner size. Ad services are not rebuilt: see README.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size in dp.
 */
public class e {
    /** The standard 320 x 50 banner. */
    public static final e i = new e(320, 50);

    public final int width;
    public final int height;

    private e(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** An adaptive banner as wide as the given width in dp. */
    public static e a(Context context, int widthDp) {
        return new e(widthDp, 50);
    }
}
