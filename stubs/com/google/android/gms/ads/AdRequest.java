// Stand-in for the ad SDK's ad request. Ad services are not rebuilt: see README.
package com.google.android.gms.ads;

/**
 * A request to load an ad; the stand-in needs nothing in it.
 */
public class AdRequest {
}
