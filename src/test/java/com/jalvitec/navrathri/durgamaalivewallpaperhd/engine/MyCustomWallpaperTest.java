/*
 * Drives the wallpaper engine through Start.showEngine and renders frames into a 180x320 bitmap.
 * Each test then counts the pixels that differ from an expected colour. The expected background
 * colours come from SettingTest.backgroundColour and the cropped picture's path from
 * BackgroundChoiceTest.croppedFile. Settings are written through PrefsHelper before the engine is
 * built, and onVisibilityChanged(true) is called again where a change on disk must be picked up.
 * Frame timing is checked on Robolectric's paused main looper, whose queued tasks can be inspected
 * without running them.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.ui.BackgroundChoiceTest;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.ui.SettingTest;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyCustomWallpaperTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Draws onto one canvas over one bitmap, so the result is the bitmap as it stands after the
     * last frame.
     */
    private static Bitmap drawFrames(MyCustomWallpaper.WallpaperEngine engine, int frames) {
        Bitmap frame = Bitmap.createBitmap(180, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        for (int i = 0; i < frames; i++) {
            engine.drawCanvas(canvas);
        }
        return frame;
    }

    /**
     * Counts pixels whose ARGB value differs exactly from colour, so 0 means the whole frame is
     * that single colour.
     */
    private static int pixelsOtherThan(Bitmap frame, int colour) {
        int count = 0;
        for (int x = 0; x < frame.getWidth(); x++) {
            for (int y = 0; y < frame.getHeight(); y++) {
                if (frame.getPixel(x, y) != colour) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void withAnimationOffOnlyTheChosenBackgroundFillsTheFrame() {
        // Index 1 with the animation off: after 40 frames every pixel must match background 1, so
        // no sprite can have been drawn.
        PrefsHelper.setInt(app, "key_img_pos", 1);
        PrefsHelper.setBoolean(app, "key_fall_anim", false);
        Bitmap frame = drawFrames(Start.showEngine(180, 320), 40);
        assertEquals(0, pixelsOtherThan(frame, SettingTest.backgroundColour(1)));
    }

    @Test
    public void symbolsRiseAndFlowersFallOverTheBackground() {
        MyCustomWallpaper.WallpaperEngine engine = Start.showEngine(180, 320);
        // 35 frames give the engine time to create more than one sprite of each kind.
        Bitmap frame = drawFrames(engine, 35);
        assertTrue(pixelsOtherThan(frame, SettingTest.backgroundColour(0)) > 0);
        assertTrue(engine.risingSprites.size() > 1);
        assertTrue(engine.spinningSprites.size() > 1);

        // Records the first sprite of each list, then draws exactly one more frame to see how each
        // moves.
        int risingY = engine.risingSprites.get(0).y;
        int fallingY = engine.spinningSprites.get(0).y;
        int angle = engine.spinningSprites.get(0).angle;
        drawFrames(engine, 1);
        // Rising symbols move up by exactly one pixel per frame.
        assertEquals(risingY - 1, engine.risingSprites.get(0).y);
        // Falling flowers only need to move down by some amount and turn by a non-zero step.
        assertTrue(engine.spinningSprites.get(0).y > fallingY);
        assertTrue(engine.spinningSprites.get(0).angle != angle);
    }

    @Test
    public void pickedPictureIsDrawnOnlyWhileItsFileExistsAndDecodes() throws Exception {
        // Index 2 with key_choose_bg set but no cropped file yet, so the engine must fall back to
        // bundled background 2.
        PrefsHelper.setInt(app, "key_img_pos", 2);
        PrefsHelper.setBoolean(app, "key_fall_anim", false);
        PrefsHelper.setBoolean(app, "key_choose_bg", true);
        MyCustomWallpaper.WallpaperEngine engine = Start.showEngine(180, 320);
        assertEquals(0, pixelsOtherThan(drawFrames(engine, 1), SettingTest.backgroundColour(2)));

        File file = BackgroundChoiceTest.croppedFile();
        file.getParentFile().mkdirs();
        // A 30x50 all-magenta picture. The whole 180x320 frame turning magenta shows the picture
        // covers the frame whatever its own size.
        Bitmap picture = Bitmap.createBitmap(30, 50, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.MAGENTA);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Becoming visible again makes the engine read the file it did not find before.
        engine.onVisibilityChanged(true);
        assertEquals(0, pixelsOtherThan(drawFrames(engine, 1), Color.MAGENTA));

        try (FileOutputStream out = new FileOutputStream(file)) {
            // Same path but bytes that do not decode. The engine must fall back to the bundled
            // background rather than keep showing the old picture.
            out.write("not a picture".getBytes());
        }
        engine.onVisibilityChanged(true);
        assertEquals(0, pixelsOtherThan(drawFrames(engine, 1), SettingTest.backgroundColour(2)));
    }

    @Test
    public void speedSetsTheFrameDelayWhileVisibleAndHidingStopsTheLoop() {
        // Expected delay in ms between frames for key_fall_speed 0, 1 and 2.
        int[] delays = {16, 100, 333};
        for (int speed = 0; speed < delays.length; speed++) {
            PrefsHelper.setInt(app, "key_fall_speed", speed);
            MyCustomWallpaper.WallpaperEngine engine = Start.showEngine(180, 320);
            // An absolute uptime, so subtracting the current uptime gives the delay the engine
            // posted its next frame with.
            Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
            assertEquals(delays[speed], next.toMillis() - SystemClock.uptimeMillis());

            engine.onVisibilityChanged(false);
            // ZERO means nothing is queued, so hiding the engine removed the pending frame.
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }
}
