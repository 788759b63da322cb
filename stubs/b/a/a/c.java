// Stand-in for the image loader's entry point: hands on to Glide.
package b.a.a;

import android.content.Context;

import com.bumptech.glide.Glide;

public class c {
    /** Glide.with. */
    public static k a(Context context) {
        return new k(Glide.with(context));
    }
}
