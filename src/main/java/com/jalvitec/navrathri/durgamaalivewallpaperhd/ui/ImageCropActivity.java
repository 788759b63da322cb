/*
 * All work happens inside onCreate, and the activity finishes at once without setting any content
 * view. It marks the result cancelled, reads and decodes the picture, and computes the largest
 * centred rectangle with the screen's width-to-height ratio. It then writes that rectangle as PNG,
 * and only after that sets key_choose_bg and RESULT_OK. Any exception on the way leaves the
 * cancelled result and the flag untouched.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops the picture at BackgroundIds.pickedUri at its centre to the screen's aspect ratio and saves
 * it as Pictures/<app_name>/image.tmp, the file that Setting and the wallpaper read. A picture
 * that cannot be read gives RESULT_CANCELED and changes nothing.
 */
public class ImageCropActivity extends BaseAdActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is set before anything can fail, so a null bitmap or a thrown exception both end as
        // cancelled.
        setResult(RESULT_CANCELED);
        try {
            // A missing file makes this throw, which lands in the catch below before any file is
            // written.
            InputStream in = getContentResolver().openInputStream(BackgroundIds.pickedUri);
            // decodeStream returns null for bytes that are not an image. That case skips
            // everything below and keeps the cancelled result.
            Bitmap picture = BitmapFactory.decodeStream(in);
            in.close();
            if (picture != null) {
                DisplayMetrics screen = getResources().getDisplayMetrics();
                int width = picture.getWidth();
                int height = picture.getHeight();
                // Compares width/height with screenWidth/screenHeight by cross-multiplying in
                // long, which avoids rounding from division. Example: a 400x200 picture on a
                // 320x470 screen gives 400*470 > 200*320, so the picture is too wide and its width
                // is cut.
                if ((long) width * screen.heightPixels > (long) height * screen.widthPixels) {
                    // Keeps the full height and narrows the width. In the example, 200*320/470 =
                    // 136, and integer division rounds down.
                    width = height * screen.widthPixels / screen.heightPixels;
                } else {
                    // The picture is as tall as the screen ratio or taller, so the full width is
                    // kept and the height becomes width*screenHeight/screenWidth.
                    height = width * screen.heightPixels / screen.widthPixels;
                }
                // Each offset is half the amount removed, so equal parts go from both sides. In
                // the example, (400-136)/2 = 132 columns are dropped on the left.
                Bitmap crop = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2,
                        (picture.getHeight() - height) / 2, width, height);
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), getString(R.string.app_name));
                // If the folder cannot be made, the FileOutputStream below throws and the
                // cancelled result stands.
                dir.mkdirs();
                // Always the same name, so each new crop overwrites the previous one.
                FileOutputStream out = new FileOutputStream(new File(dir, "image.tmp"));
                // PNG is lossless, so the quality argument has no effect. The file keeps the .tmp
                // name whatever the format.
                crop.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                // This is set only after the stream is closed, so anything that checks
                // key_choose_bg finds a complete file.
                PrefsHelper.setBoolean(this, "key_choose_bg", true);
                setResult(RESULT_OK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached on success and on every failure, so this activity never stays open.
        finish();
    }
}
