// Stand-in for the image loader's request manager: hands on to Glide's RequestManager.
package b.a.a;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestManager;

import java.io.File;

public class k {
    private final RequestManager manager;

    k(RequestManager manager) {
        this.manager = manager;
    }

    public j<Drawable> a(File file) {
        return new j<>(manager.load(file));
    }

    public j<Drawable> a(Integer resourceId) {
        return new j<>(manager.load(resourceId));
    }

    public j<Drawable> a(String url) {
        return new j<>(manager.load(url));
    }
}
