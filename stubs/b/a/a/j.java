// Stand-in for the image loader's request builder: hands on to Glide's RequestBuilder.
package b.a.a;

import android.widget.ImageView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.TransitionOptions;

import b.a.a.s.e;

public class j<T> {
    private RequestBuilder<T> builder;

    j(RequestBuilder<T> builder) {
        this.builder = builder;
    }

    /** Applies the options. */
    public j<T> a(e options) {
        builder = builder.apply(options);
        return this;
    }

    /** Sets the transition. */
    @SuppressWarnings("unchecked")
    public j<T> a(b.a.a.o.q.e.c transition) {
        builder = builder.transition((TransitionOptions) transition.options);
        return this;
    }

    /** Loads into the view. */
    public void a(ImageView view) {
        builder.into(view);
    }
}
