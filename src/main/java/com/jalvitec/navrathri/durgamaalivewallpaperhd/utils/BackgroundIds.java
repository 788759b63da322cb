/*
 * Static state shared between screens for the life of the process. It holds the drawable ids that
 * key_img_pos indexes, the picked picture's Uri, and a builder for ad requests.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.utils;

import android.net.Uri;

import com.google.android.gms.ads.AdRequest;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;

/**
 * The bundled backgrounds, which "key_img_pos" indexes, and what the screens hand on to each
 * other.
 */
public class BackgroundIds {
    /**
     * A stored key_img_pos must stay within 0 to length-1. GalleryActivity shows the images in
     * this order and stores the position it shows.
     */
    public static int[] ids = {R.drawable.bg1, R.drawable.bg2, R.drawable.bg3};
    /**
     * The picture picked in the system gallery, for ImageCropActivity.
     */
    public static Uri pickedUri;

    public static AdRequest buildAdRequest() {
        return new AdRequest();
    }
}
