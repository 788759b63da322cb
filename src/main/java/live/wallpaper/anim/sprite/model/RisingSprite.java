/*
 * Mutable data holder: the constructor only stores its arguments, and nothing here moves the
 * sprite.
 */
package live.wallpaper.anim.sprite.model;

import android.graphics.Bitmap;

/**
 * A symbol that the engine draws centred on (x, y) and moves up.
 */
public class RisingSprite {
    public int x, y;
    public Bitmap bitmap;

    public RisingSprite(int x, int y, Bitmap bitmap) {
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
    }
}
