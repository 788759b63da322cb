/*
 * Android Binder interface returning a wrapped object, a Uri, a double, and integer width and
 * height.
 */
package com.google.android.gms.internal.ads;

import android.net.Uri;
import android.os.IInterface;

public interface l1 extends IInterface {
    b.c.b.a.b.a_2 M1();

    Uri p();

    double q0();

    int getWidth();

    int getHeight();
}
