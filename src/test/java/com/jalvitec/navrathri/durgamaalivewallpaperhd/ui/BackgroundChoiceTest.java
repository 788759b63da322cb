/*
 * Follows a background choice through Setting's chooser dialog and the screens it starts.
 * Robolectric shadows read the intents and request codes Setting sends and feed results back. The
 * bundled path runs Setting, GalleryActivity, then back to Setting. The picture path runs the
 * storage permission request, the system picker, then ImageCropActivity. Robolectric does not
 * launch started activities, so each screen is built from the recorded intent, and a result is
 * replayed with receiveResult. ImageCropActivity is started directly after BackgroundIds.pickedUri
 * is set by hand, so the crop is checked apart from the picker.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class BackgroundChoiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Passed to onRequestPermissionsResult with result arrays in the same order, and granted to
     * the shadow app where a test needs it.
     */
    private final String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Opens the chooser by clicking layout_bg, then clicks the option with the given id in the
     * dialog that appeared last.
     */
    private static void clickChoice(Setting setting, int id) {
        setting.findViewById(R.id.layout_bg).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(id).performClick();
    }

    /** Pictures/<app_name>/image.tmp, the cropped picture that Setting and the wallpaper read. */
    public static File croppedFile() {
        // Built the same way ImageCropActivity builds its output path, so the tests read exactly
        // the file the crop writes.
        return new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                RuntimeEnvironment.getApplication().getString(R.string.app_name)), "image.tmp");
    }

    @Test
    public void builtInBackgroundIsStoredAndThePreviewReloadsIt() throws Exception {
        // Starts with a picture chosen, so the test can see the gallery choice clear the flag.
        PrefsHelper.setBoolean(app, "key_choose_bg", true);
        Setting setting = Robolectric.setupActivity(Setting.class);
        clickChoice(setting, R.id.imgStatic);
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        // Setting must start the gallery for a result with request code 678. receiveResult below
        // replays that same intent.
        assertEquals(678, started.requestCode);
        assertEquals(GalleryActivity.class.getName(), started.intent.getComponent().getClassName());

        // GalleryActivity is built from the recorded intent because Robolectric only records the
        // start.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, started.intent).setup().get();
        ViewGroup row = gallery.findViewById(android.R.id.content);
        ((ViewGroup) row.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, PrefsHelper.getInt(app, "key_img_pos", -1));
        assertFalse(PrefsHelper.getBoolean(app, "key_choose_bg", true));
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());

        // Delivering RESULT_OK for the gallery request makes Setting reload its preview from the
        // stored index.
        shadowOf(setting).receiveResult(started.intent, Activity.RESULT_OK, null);
        SettingTest.assertPreviewShows(setting, SettingTest.backgroundColour(1));
    }

    @Test
    public void refusedStoragePermissionShowsTheDialogWhoseOkOpensAppSettings() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        clickChoice(setting, R.id.imgGallery);
        // Choosing a picture without storage permission asks for it with request code 123.
        assertEquals(123, shadowOf(setting).getLastRequestedPermission().requestCode);

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        setting.onRequestPermissionsResult(123, storage, denied);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.perm_msg), shadowOf(dialog).getMessage().toString());
        // The positive button opens this package's page in the system app settings. The intent is
        // read after the looper runs.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(setting).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void grantedStoragePermissionPicksAPictureAndCropsIt() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        // Granting in the shadow app as well means any later permission check Setting makes also
        // passes.
        shadowOf(app).grantPermissions(storage);
        setting.onRequestPermissionsResult(123, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult pick = shadowOf(setting).getNextStartedActivityForResult();
        // Request code 1 with ACTION_PICK on external images opens the system picker.
        assertEquals(1, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Returning a content Uri must store it in BackgroundIds.pickedUri and start
        // ImageCropActivity with request code 999.
        shadowOf(setting).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, BackgroundIds.pickedUri);
        ShadowActivity.IntentForResult crop = shadowOf(setting).getNextStartedActivityForResult();
        assertEquals(999, crop.requestCode);
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
    }

    @Test
    public void cropSavesTheCentreAtTheScreensAspectAndChoosesThePicture() throws Exception {
        // Black edges, white centre: only a centred crop of this wide picture is all white.
        Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.WHITE);
        // Columns 120 to 279 are white. On a 320x470 screen the crop is 200*320/470 = 136 wide and
        // starts at (400-136)/2 = 132, inside that band.
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 200; y++) {
                if (x < 120 || x >= 280) {
                    picture.setPixel(x, y, Color.BLACK);
                }
            }
        }
        // Passed as a file Uri, which ContentResolver.openInputStream opens directly.
        File source = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(source)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BackgroundIds.pickedUri = Uri.fromFile(source);
        // setup() runs onCreate, where the whole crop happens before the activity finishes.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertTrue(PrefsHelper.getBoolean(app, "key_choose_bg", false));

        Bitmap saved = BitmapFactory.decodeFile(croppedFile().getPath());
        DisplayMetrics screen = app.getResources().getDisplayMetrics();
        // The picture is wider than the screen ratio, so the full height of 200 is kept and only
        // the width is cut.
        assertEquals(200, saved.getHeight());
        assertEquals(200 * screen.widthPixels / screen.heightPixels, saved.getWidth());
        // White at both edges at mid-height shows the crop is centred. A crop starting at column 0
        // would be black there.
        assertEquals(Color.WHITE, saved.getPixel(0, 100));
        assertEquals(Color.WHITE, saved.getPixel(saved.getWidth() - 1, 100));
    }

    @Test
    public void unreadablePictureIsCancelledAndChangesNothing() {
        // Opening a file that does not exist throws inside the crop, so nothing is decoded or
        // written.
        BackgroundIds.pickedUri = Uri.fromFile(new File(app.getCacheDir(), "missing.png"));
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
        assertFalse(PrefsHelper.getBoolean(app, "key_choose_bg", false));
        // The crop leaves no file behind for Setting or the wallpaper to pick up.
        assertFalse(croppedFile().exists());
    }
}
