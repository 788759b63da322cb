/*
 * Runs an animated live wallpaper: each engine draws a chosen background stretched to the screen,
 * then symbols drifting up from the bottom and spinning pictures falling from the top. Drawing is
 * a self-repeating loop in which drawFrame locks the canvas, lets drawCanvas spawn, paint and move
 * sprites, then posts itself again on the handler while the wallpaper is visible. The visible and
 * surfaceReady flags, set by the surface and visibility callbacks, decide whether that loop runs.
 * Settings are read from PrefsHelper in the constructor and again each time the wallpaper becomes
 * visible, which is also when the background is reloaded.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.engine;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

import live.wallpaper.anim.sprite.model.FixedSprite;
import live.wallpaper.anim.sprite.model.RisingSprite;
import live.wallpaper.anim.sprite.model.SpinningSprite;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;

public class MyCustomWallpaper extends WallpaperService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class WallpaperEngine extends Engine implements
            SharedPreferences.OnSharedPreferenceChangeListener{
        /**
         * Bound to the looper of the thread that constructs the engine; frameRunnable always runs
         * there.
         */
        private final Handler handler = new Handler();
        private final Paint paint = new Paint();
        private boolean visible;
        /**
         * Wraps drawFrame so it can be posted, and removed by identity through removeCallbacks.
         */
        private final Runnable frameRunnable = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };

        Bitmap otherBitmap1, otherBitmap2, otherBitmap3, otherBitmap4, otherBitmap5, otherBitmap6;
        Bitmap[] otherBitmaps, flowerBitmaps, symbolBitmaps;
        /**
         * The timers count frames since the last spawn; the index fields only hold the latest
         * random pick.
         */
        int flowerIndex, symbolIndex, symbolTimer = 0, flowerTimer = 0;
        ArrayList<FixedSprite> fixedSprites;
        ArrayList<RisingSprite> risingSprites;
        ArrayList<SpinningSprite> spinningSprites;
        /**
         * screenWidth and screenHeight are refreshed from the canvas on every frame; fallSpeed
         * only selects the frame delay in drawFrame.
         */
        int screenWidth, screenHeight, fallSpeed;
        Bitmap background;
        boolean fallAnimation;
        WallpaperEngine(){
            // Lets drawFrame run as soon as any callback triggers it, without waiting for
            // onSurfaceCreated.
            surfaceReady =true;
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
            Resources r = MyCustomWallpaper.this.getResources();

            // All drawables are decoded once here and reused on every frame; abs is decoded
            // separately for each of its eleven fields.
            omBitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.om);
            absBitmap1 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            absBitmap2 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            absBitmap3 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            absBitmap4= BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            absBitmap5 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            absBitmap6 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            absBitmap7 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            om1Bitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.om1);
            flower1Bitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.flower1);
            absBitmap8 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            flower2Bitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.flower2);
            absBitmap9 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            flower3Bitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.flower3);
            absBitmap10 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            flower4Bitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.flower4);
            absBitmap11 = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.abs);
            flower5Bitmap = BitmapFactory.decodeResource(r, com.jalvitec.navrathri.durgamaalivewallpaperhd.R.drawable.flower5);

            otherBitmaps = new Bitmap[]{otherBitmap1, otherBitmap2, otherBitmap3, otherBitmap4, otherBitmap5, otherBitmap6};
            // Both arrays have nine entries and drawCanvas picks from them uniformly, so with abs
            // in four flower slots and seven symbol slots, a new flower is abs 4 times in 9 and a
            // new symbol 7 times in 9.
            flowerBitmaps = new Bitmap[]{flower1Bitmap, absBitmap8, flower2Bitmap, absBitmap9, flower3Bitmap, absBitmap10, flower4Bitmap, absBitmap11, flower5Bitmap};
            symbolBitmaps = new Bitmap[]{omBitmap, absBitmap1, absBitmap2, absBitmap3, absBitmap4, absBitmap5, absBitmap6, absBitmap7, om1Bitmap};


            fixedSprites = new ArrayList<FixedSprite>();
            risingSprites = new ArrayList<RisingSprite>();
            spinningSprites = new ArrayList<SpinningSprite>();
            // The three starting sprites share this one Matrix; drawCanvas resets a spinning
            // sprite's matrix before each use.
            Matrix mat = new Matrix();
            risingSprites.add(new RisingSprite(10, 50, symbolBitmaps[1]));
            fixedSprites.add(new FixedSprite(20, 50, otherBitmaps[4], 1, mat, 5, 5));
            spinningSprites.add(new SpinningSprite(100, 0, flowerBitmaps[1], 1, mat, 5, 5));
            // imgPos must be a valid index into BackgroundIds.ids, or the decode below throws; the
            // defaults are position 0, animation on and speed setting 1, which gives 100 ms
            // frames.
            int imgPos = PrefsHelper.get(MyCustomWallpaper.this.getApplicationContext(),
                    "key_img_pos", 0);
            fallAnimation = PrefsHelper.get(MyCustomWallpaper.this.getApplicationContext(), "key_fall_anim", true);
            fallSpeed = PrefsHelper.get(MyCustomWallpaper.this.getApplicationContext(), "key_fall_speed", 1);
            background = BitmapFactory.decodeResource(MyCustomWallpaper.this.getResources(), BackgroundIds.ids[imgPos]);
        }

        /**
         * Field initializers run before the constructor body, so the holder is captured once, when
         * the engine is built.
         */
        final SurfaceHolder surfaceHolder = getSurfaceHolder();
        boolean surfaceReady;

        /**
         * Shared by both spawn timers and by the spawn parameters in drawCanvas.
         */
        Random random = new Random();

        Bitmap
                omBitmap,
                absBitmap1, absBitmap2, absBitmap3,absBitmap4,absBitmap5,absBitmap6,absBitmap7,
        om1Bitmap,
                flower1Bitmap, absBitmap8,
                flower2Bitmap, absBitmap9,
                flower3Bitmap, absBitmap10,
                flower4Bitmap, absBitmap11,
                flower5Bitmap;

        /**
         * Return the image file in the app's folder under Pictures,
         * creating the folder if necessary.
         *
         * @return  a {@link File} object for the chosen background image.
         */
        private File getCachedImageFile() {
            // Resolves to the app_name folder inside the public Pictures directory, holding
            // image.tmp; onVisibilityChanged reads it only when key_choose_bg is set.
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), getResources().getString(com.jalvitec.navrathri.durgamaalivewallpaperhd.R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return new File(dir, "image.tmp");
        }

        void drawFrame(){
            // When surfaceReady is false, nothing is drawn and no next frame is scheduled, which
            // ends the loop until onVisibilityChanged(true) starts it again.
            if(surfaceReady) {
                Canvas c = null;

                try{
                    // lockCanvas can return null; the finally block posts the canvas even if
                    // drawCanvas throws, so the surface is not left locked.
                    c = surfaceHolder.lockCanvas();
                    if(c != null){
                        drawCanvas(c);
                    }
                }finally{
                    if(c!= null){
                        surfaceHolder.unlockCanvasAndPost(c);
                    }
                }
                // drawFrame is also called from onOffsetsChanged, onSurfaceChanged and
                // onVisibilityChanged, so dropping the pending frame first keeps one frame queued
                // instead of starting a second loop.
                handler.removeCallbacks(frameRunnable);
                if(visible){
                    // The fall speed setting picks the frame delay
                    if (fallSpeed == 0) {
                        // 16 ms is about 60 frames per second, 333 ms about 3 and 100 ms 10;
                        // sprites move a fixed step per frame, so this delay alone sets how fast
                        // they travel on screen.
                        handler.postDelayed(frameRunnable, 16);
                    } else if (fallSpeed == 2){
                        handler.postDelayed(frameRunnable, 333);
                    } else {
                        handler.postDelayed(frameRunnable, 100);

                    }
                }
            }
        }
        void drawCanvas(Canvas c){
            c.save();
            c.drawColor(Color.BLACK);
            int i = 0;
            // Read on each frame so a resize reaches the next spawn position, the background
            // rectangle and the removal limits.
            screenWidth = c.getWidth();
            screenHeight = c.getHeight();
            // Now and then add a symbol rising from the bottom edge
            if (fallAnimation) {
                // symbolTimer paces the rising symbols: the threshold is re-rolled each frame in
                // 20..29, so one spawns every 21 to 30 frames.
                if (symbolTimer > 20 + (random.nextInt(10))) {
                    symbolIndex = random.nextInt(symbolBitmaps.length);
                    // A slot whose decode returned null is skipped, yet symbolTimer still resets,
                    // so that spawn is simply lost.
                    if (symbolBitmaps[symbolIndex] != null) {
                        // Starts at the bottom edge; x is Math.random() * 1000 modulo the width,
                        // for example 0.734 on a 720-wide screen gives 734 % 720 = 14.
                        risingSprites.add(new RisingSprite((int) (Math.random() * 1000 % screenWidth), screenHeight, symbolBitmaps[symbolIndex]));
                    }
                    symbolTimer = 0;
                }
                symbolTimer++;
            }
            // Now and then add a spinning flower falling from the top edge
            if (fallAnimation) {
                // flowerTimer paces the flowers: the threshold is 15..29, so one spawns every 16
                // to 30 frames.
                if (flowerTimer > 15 + random.nextInt(15)) {
                    flowerIndex = random.nextInt(flowerBitmaps.length);
                    if (flowerBitmaps[flowerIndex] != null) {
                        Matrix matrix = new Matrix();
                        // s is 1 to 3, m is 5 to 9, and q is m or -m at even odds; each flower
                        // gets its own Matrix, unlike the shared one used in the constructor.
                        int s = 1 + random.nextInt(3);
                        int m = 5 + random.nextInt(5);
                        int q = random.nextBoolean() ? -m : m;
                        spinningSprites.add(new SpinningSprite((int) (Math.random() * 1000 % screenWidth), 0, flowerBitmaps[flowerIndex], s, matrix, 5, q));
                    }
                    flowerTimer = 0;
                }
                flowerTimer++;
            }

            // A null source rectangle draws the whole bitmap stretched to the screen without
            // keeping its aspect ratio, covering the black fill; sprites drawn after it appear on
            // top.
            c.drawBitmap(background, null,
                            new Rect(0, 0, screenWidth, screenHeight), paint);

            if (fallAnimation) {
                for (i = 0; i < risingSprites.size(); i++) {
                    // Drawn centred on (x, y) by subtracting half the bitmap's size.
                    c.drawBitmap(risingSprites.get(i).bitmap,
                            risingSprites.get(i).x - risingSprites.get(i).bitmap.getWidth() / 2,
                            risingSprites.get(i).y - risingSprites.get(i).bitmap.getHeight() / 2, null);
                    // Rises one pixel per frame; a sprite spawned at y = 1920 is removed on the
                    // frame that y reaches -1, after 1921 frames, about 192 s at the 100 ms delay.
                    risingSprites.get(i).y--;
                    if (risingSprites.get(i).y < 0) {
                        risingSprites.remove(i);
                        // After removal the next sprite shifts into index i, so i is stepped back
                        // to avoid skipping it.
                        i--;
                    }
                }
            }

            if (fallAnimation) {
                for (i = 0; i < spinningSprites.size(); i++) {
                    // The matrix is rebuilt from x, y and angle on every frame, so the previous
                    // transform must be cleared first.
                    spinningSprites.get(i).matrix.reset();
                    // getWidth() / 2 is integer division done before widening to float, so a width
                    // of 75 gives a pivot offset of 37.
                    float x = spinningSprites.get(i).bitmap.getWidth() / 2, y = spinningSprites.get(i).bitmap.getHeight() / 2;
                    // Pre-concatenation applies these in reverse order: the bitmap is first moved
                    // to (x, y), then rotated by rotationStep and then by angle, both about its
                    // centre, so it is drawn at angle plus rotationStep.
                    spinningSprites.get(i).matrix.preRotate(spinningSprites.get(i).angle, (spinningSprites.get(i).x) + x, spinningSprites.get(i).y + y);
                    spinningSprites.get(i).matrix.preRotate(spinningSprites.get(i).rotationStep, (spinningSprites.get(i).x) + x, spinningSprites.get(i).y + y);
                    spinningSprites.get(i).matrix.preTranslate(spinningSprites.get(i).x, spinningSprites.get(i).y);

                    c.drawBitmap(spinningSprites.get(i).bitmap, spinningSprites.get(i).matrix, paint);
                    // Falls by speed pixels and turns by rotationStep each frame; a negative
                    // rotationStep spins the other way.
                    spinningSprites.get(i).y = (spinningSprites.get(i).y) + (spinningSprites.get(i).speed);
                    spinningSprites.get(i).angle = (spinningSprites.get(i).angle) + (spinningSprites.get(i).rotationStep);
                    // Removed once y passes the bottom of the screen; the index is stepped back as
                    // in the rising loop.
                    if (spinningSprites.get(i).y > screenHeight) {
                        spinningSprites.remove(i);
                        i--;
                    }
                }
            }
        }


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Drops the queued frame so the handler does not call drawFrame after the engine is
            // destroyed.
            handler.removeCallbacks(frameRunnable);

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // Each call also advances the animation one step, since drawCanvas moves every sprite
            // it draws.
            drawFrame();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Redraws at the new size at once instead of waiting for the next posted frame.
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Only allows drawing again; the loop restarts through onVisibilityChanged or
            // onSurfaceChanged.
            this.surfaceReady = true;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing both flags and the queued frame stops the loop, so no lockCanvas is
            // attempted once the surface is gone.
            this.visible = false;
            handler.removeCallbacks(frameRunnable);
            this.surfaceReady = false;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if(visible){
                this.surfaceReady = true;
                // This frame still uses the previous background and settings; the values read
                // below take effect from the next frame.
                drawFrame();
                final boolean chooseBg = PrefsHelper.get(
                        MyCustomWallpaper.this.getApplicationContext(), "key_choose_bg", false);
                final int imagePos = PrefsHelper.get(
                        MyCustomWallpaper.this.getApplicationContext(), "key_img_pos", 0);
                fallAnimation = PrefsHelper.get(MyCustomWallpaper.this.getApplicationContext(), "key_fall_anim", true);
                fallSpeed = PrefsHelper.get(MyCustomWallpaper.this.getApplicationContext(), "key_fall_speed", 1);
                // The cached picture is used only if its file exists and decodes; otherwise imagePos
                // picks a bundled background and must index BackgroundIds.ids.
                if (chooseBg) {
                    File f = getCachedImageFile();
                    // The file is decoded again on every visibility gain; decodeFile returns null
                    // for an unreadable image, which triggers the fallback below.
                    background = f.exists() ? BitmapFactory.decodeFile(f.getAbsolutePath()) : null;
                    if (background == null) {
                        background = BitmapFactory.decodeResource(MyCustomWallpaper.this.getResources(), BackgroundIds.ids[imagePos]);
                    }
                } else {
                    background = BitmapFactory.decodeResource(MyCustomWallpaper.this.getResources(), BackgroundIds.ids[imagePos]);
                }
            }else{
                // While hidden, calls from offset or surface changes draw nothing, because
                // surfaceReady stays false until the wallpaper is visible again.
                handler.removeCallbacks(frameRunnable);
                this.surfaceReady = false;
            }
        }
    }
}
