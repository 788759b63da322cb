// Stand-in for the ad SDK's ad listener. Ad services are not rebuilt: see README.
package com.google.android.gms.ads;

/**
 * Ad events: a() the ad closed, a(int) it failed to load, d() it loaded.
 */
public class b_2 {
    public void a() {
    }

    public void a(int errorCode) {
    }

    public void d() {
    }
}
