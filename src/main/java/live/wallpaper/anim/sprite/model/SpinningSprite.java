/*
 * Adds no fields or behaviour: its constructor passes every argument to FixedSprite, and the
 * separate type only sets these objects apart.
 */
package live.wallpaper.anim.sprite.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A flower that the engine moves down by speed and turns by rotationStep each frame.
 */
public class SpinningSprite extends FixedSprite {

    public SpinningSprite(int x, int y, Bitmap bitmap, int speed, Matrix matrix, int angle, int rotationStep) {
        super(x, y, bitmap, speed, matrix, angle, rotationStep);
    }
}
