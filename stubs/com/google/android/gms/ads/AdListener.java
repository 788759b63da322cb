// Stand-in for the ad SDK's ad listener. Ad services are not rebuilt: see README.
package com.google.android.gms.ads;

/**
 * Ad events: the ad closed, it failed to load, it loaded.
 */
public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
