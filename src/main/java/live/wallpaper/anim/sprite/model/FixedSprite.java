/*
 * A plain data holder whose public fields the constructor sets and other code changes in place. It
 * has no behaviour of its own, so moving, turning and drawing all happen elsewhere.
 */
package live.wallpaper.anim.sprite.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A sprite at (x, y) with a fall speed, the matrix it is drawn with, its angle and the angle it
 * turns by each frame.
 */
public class FixedSprite {
    public int x, y;
    public Bitmap bitmap;
    public int speed;
    public Matrix matrix;
    /**
     * Both are plain ints. The class itself never applies them to matrix.
     */
    public int angle, rotationStep;

    public FixedSprite(int x, int y, Bitmap bitmap, int speed, Matrix matrix, int angle, int rotationStep) {
        this.x = x;
        this.y = y;
        this.bitmap = bitmap;
        this.speed = speed;
        this.matrix = matrix;
        this.angle = angle;
        this.rotationStep = rotationStep;
    }
}
