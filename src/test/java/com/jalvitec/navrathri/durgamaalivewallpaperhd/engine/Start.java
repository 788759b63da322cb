/*
 * Written as a JUnit test so Robolectric's runner supplies the Android environment. The qualifiers
 * fix a 360x640dp screen at xhdpi, which is 720x1280 pixels and matches the wallpaper surface used
 * below. MyCustomWallpaperTest reuses showEngine to get an engine in the same visible state.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.engine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start, not a test: it asserts nothing. Robolectric stands in for Android, the host: this
 * starts the manifest's launcher activity and the wallpaper service, makes the engine visible, has
 * it draw frames, and writes target/settings.png and target/wallpaper.png.
 * Run: mvn test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // Finds the launcher through the package manager rather than naming a class, so the
        // screenshot follows whatever the manifest declares.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.jalvitec.navrathri.durgamaalivewallpaperhd");
        String activityName = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0).activityInfo.name;
        // setup() runs create, start, postCreate, resume and visible, so the decor view is laid
        // out and has a size to draw at.
        Activity activity = Robolectric.buildActivity(Class.forName(activityName).asSubclass(Activity.class)).setup().get();
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // The image loader decodes off the main thread, and its cross-fade starts at the first draw.
        for (int i = 0; i < 30; i++) {
            // Advances the paused main looper by 100 ms per pass and runs the work posted in that
            // time. Thirty passes cover 3 s of simulated time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep lets the decoder's background thread finish before the next draw picks
            // up its result.
            Thread.sleep(20);
            screen.draw(new Canvas(shot));
        }
        write(shot, "settings.png");

        // Matches the 720x1280 pixel screen set by the qualifiers.
        MyCustomWallpaper.WallpaperEngine engine = showEngine(720, 1280);
        // The host's surface: a canvas over a bitmap, drawn one frame after another.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(frame);
        // Sixty frames give sprites time to appear. Only the bitmap's final state is written.
        for (int i = 0; i < 60; i++) {
            engine.drawCanvas(canvas);
        }
        write(frame, "wallpaper.png");
    }

    /** What the host does: create the service and its engine, give it a surface, show it. */
    static MyCustomWallpaper.WallpaperEngine showEngine(int width, int height) {
        // setupService creates the service and runs its onCreate.
        MyCustomWallpaper service = Robolectric.setupService(MyCustomWallpaper.class);
        MyCustomWallpaper.WallpaperEngine engine = (MyCustomWallpaper.WallpaperEngine) service.onCreateEngine();
        // Same order a host uses: engine created, surface created, surface size, then visible.
        // After these calls a frame is queued on the main looper, which MyCustomWallpaperTest
        // checks.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceCreated(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, width, height);
        engine.onVisibilityChanged(true);
        return engine;
    }

    private static void write(Bitmap bitmap, String name) throws Exception {
        // Relative to the working directory. target must already exist, otherwise FileOutputStream
        // throws.
        File file = new File("target", name).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
