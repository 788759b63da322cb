// Stand-in for the image loader's disk-cache strategies: Glide's DiskCacheStrategy.
package b.a.a.o.o;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class i {
    /** No disk cache. */
    public static final i a = new i(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy strategy;

    private i(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
