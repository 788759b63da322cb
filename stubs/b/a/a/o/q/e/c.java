// Stand-in for the image loader's drawable transitions: Glide's DrawableTransitionOptions.
package b.a.a.o.q.e;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

public class c {
    public final DrawableTransitionOptions options;

    private c(DrawableTransitionOptions options) {
        this.options = options;
    }

    /** A cross-fade. */
    public static c d() {
        return new c(DrawableTransitionOptions.withCrossFade());
    }
}
