// Stand-in for the type that com.google.android.gms.internal.ads.l1 names; nothing calls it.
package b.c.b.a.b;

public interface a_2 {
}
