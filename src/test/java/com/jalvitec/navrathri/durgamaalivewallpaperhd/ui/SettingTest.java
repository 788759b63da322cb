/*
 * Checks that the Setting screen shows the stored falling-animation, speed and background choices
 * and writes the user's changes back through PrefsHelper. Each test builds the activity with
 * Robolectric, clicks its rows or dialog items, and then reads both the views and the stored keys.
 * The preview helper and backgroundColour compare what the preview draws with a pixel of a
 * background image.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.BackgroundIds;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    /**
     * A fresh application per test, so stored keys start empty and the first test sees the
     * defaults.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Waits until the preview shows the colour: the image loader decodes off the main thread. */
    static void assertPreviewShows(Activity activity, int colour) throws InterruptedException {
        ImageView preview = activity.findViewById(R.id.displayImg);
        // createBitmap throws for a zero width or height, so the preview must already be laid out.
        Bitmap shot = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        int shown = 0;
        // Tries up to 100 times, and each try advances the main looper 100 ms and sleeps 20 ms, so
        // it waits about 2 seconds of real time.
        for (int i = 0; i < 100 && shown != colour; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives the loader's background thread time to decode before the next
            // draw.
            Thread.sleep(20);
            preview.draw(new Canvas(shot));
            shown = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        }
        assertEquals(colour, shown);
    }

    public static int backgroundColour(int imgPos) {
        // Reads the top-left pixel, which matches the preview's centre pixel only when the image
        // has one colour at both points. An imgPos outside BackgroundIds.ids throws.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(),
                BackgroundIds.ids[imgPos]).getPixel(0, 0);
    }

    @Test
    public void freshInstallShowsAnimationOnAndTheSpeedTheEngineRuns() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        assertTrue(((Switch) setting.findViewById(R.id.checkAnim)).isChecked());
        assertEquals("Medium", ((TextView) setting.findViewById(R.id.txtSpeed)).getText().toString());
    }

    @Test
    public void opensWithTheStoredValues() throws Exception {
        PrefsHelper.setBoolean(app, "key_fall_anim", false);
        // Stored speed 2 is the one the screen labels "Slow", as the speed dialog test also shows.
        PrefsHelper.setInt(app, "key_fall_speed", 2);
        PrefsHelper.setInt(app, "key_img_pos", 1);
        Setting setting = Robolectric.setupActivity(Setting.class);
        assertFalse(((Switch) setting.findViewById(R.id.checkAnim)).isChecked());
        assertEquals("Slow", ((TextView) setting.findViewById(R.id.txtSpeed)).getText().toString());
        assertPreviewShows(setting, backgroundColour(1));
    }

    @Test
    public void fallingRowFlipsTheSwitchAndTheSetting() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        Switch animSwitch = setting.findViewById(R.id.checkAnim);
        // Tapping the row, not the switch itself, flips both the switch and the stored
        // key_fall_anim.
        setting.findViewById(R.id.layout_falling).performClick();
        assertFalse(animSwitch.isChecked());
        assertFalse(PrefsHelper.getBoolean(app, "key_fall_anim", true));
        setting.findViewById(R.id.layout_falling).performClick();
        assertTrue(animSwitch.isChecked());
        assertTrue(PrefsHelper.getBoolean(app, "key_fall_anim", false));
    }

    @Test
    public void speedDialogOkStoresTheChoiceAndCancelKeepsTheStoredOne() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        TextView speedText = setting.findViewById(R.id.txtSpeed);
        setting.findViewById(R.id.layout_speed).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Picks the third item, index 2, but only the OK click below stores it.
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted to the main looper before the label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PrefsHelper.getInt(app, "key_fall_speed", -1));
        assertEquals("Slow", speedText.getText().toString());

        setting.findViewById(R.id.layout_speed).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The reopened dialog preselects the stored choice.
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        shadowOf(dialog).clickOnItem(0);
        // Cancelling after choosing index 0 must leave both the stored value and the label at 2,
        // "Slow".
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, PrefsHelper.getInt(app, "key_fall_speed", -1));
        assertEquals("Slow", speedText.getText().toString());
    }

    @Test
    public void backgroundRowOpensTheDialogWithItsTwoChoices() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        setting.findViewById(R.id.layout_bg).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The dialog's two choices are the gallery view and the static-image view.
        assertNotNull(dialog.findViewById(R.id.imgGallery));
        assertNotNull(dialog.findViewById(R.id.imgStatic));
    }
}
