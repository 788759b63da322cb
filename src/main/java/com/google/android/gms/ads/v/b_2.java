/*
 * Interface whose implementers supply one int value and one string value.
 */
package com.google.android.gms.ads.v;

public interface b_2 {

    int O();

    String o();
}
