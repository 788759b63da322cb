// Stand-in for the ad SDK's interstitial ad. Ad services are not rebuilt: see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * An interstitial with no content. A load posts the listener's d() on the main looper; showing
 * a loaded one posts a(), as the stand-in ad closes at once, and it is not loaded after.
 */
public class i {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;
    private boolean loaded;

    public i(Context context) {
    }

    /** Sets the ad unit id. */
    public void a(String adUnitId) {
    }

    /** Loads. */
    public void a(d request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.d();
                }
            }
        });
    }

    /** Sets the listener. */
    public void a(b_2 listener) {
        this.listener = listener;
    }

    /** Whether it is loaded. */
    public boolean b() {
        return loaded;
    }

    /** Shows a loaded ad. */
    public void c() {
        if (!loaded) {
            return;
        }
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }
}
