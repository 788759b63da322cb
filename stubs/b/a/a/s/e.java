// Stand-in for the image loader's request options: Glide's RequestOptions.
package b.a.a.s;

import com.bumptech.glide.request.RequestOptions;

import b.a.a.o.o.i;

public class e extends RequestOptions {
    /** Skips the memory cache, or not. */
    public static e c(boolean skip) {
        return (e) new e().skipMemoryCache(skip);
    }

    /** Sets the disk-cache strategy. */
    public static e b(i strategy) {
        return (e) new e().diskCacheStrategy(strategy.strategy);
    }
}
