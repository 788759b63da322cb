/*
 * Checks Setting's ad handling under Robolectric, where ad loads and delayed dialogs complete only
 * when the paused main looper is idled. Each test therefore steps the looper to move an ad from
 * requested to loaded or shown. It also checks that SupportApplication's visibility flag follows
 * the activity's resume and pause.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Test
    public void bannersStayHiddenUntilLoadedAndTheAdaptiveOneTakesItsColour() {
        // create() only: the banner is requested but not loaded yet, so its container is still
        // GONE.
        Setting setting = Robolectric.buildActivity(Setting.class).create().get();
        LinearLayout container = setting.findViewById(R.id.rootViewGroup);
        assertEquals(View.GONE, container.getVisibility());
        // Running queued main-looper work delivers the load, which shows the container.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        // Exactly one child: the loaded banner is added once, not stacked.
        assertEquals(1, container.getChildCount());

        // Binding again hides the container until the adaptive banner loads, after which the
        // container takes the banner_bg colour as its background.
        setting.bindAdaptiveBanner(R.id.rootViewGroup);
        assertEquals(View.GONE, container.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(ContextCompat.getColor(setting, R.color.banner_bg), ((ColorDrawable) container.getBackground()).getColor());
    }

    @Test
    public void loadedInterstitialShowsAfterOneProgressEvenIfAskedTwiceThenAKeptOneLoads() {
        // setup() reaches resume, and by then a progress dialog with this message is already
        // showing.
        ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
        Setting setting = controller.get();
        InterstitialAd first = setting.interstitialAd;
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals("Loading Please Wait...", shadowOf((ProgressDialog) progress).getMessage().toString());
        // A second request while the first is pending. Both dialogs must be gone afterwards, and
        // the ad is shown only once.
        setting.showInterstitialWithProgress("Loading Please Wait...");
        Dialog second = ShadowDialog.getLatestDialog();

        // 2000 ms of looper time covers the progress delay. The shown ad then reports not loaded,
        // and a new, already loaded InterstitialAd has replaced it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(progress.isShowing());
        assertFalse(second.isShowing());
        assertFalse(first.isLoaded());
        assertNotSame(first, setting.interstitialAd);
        assertTrue(setting.isInterstitialLoaded());
        // The replacement is kept, so pausing does not drop it.
        controller.pause();
        assertTrue(setting.isInterstitialLoaded());
    }

    @Test
    public void pauseDropsAnUnkeptInterstitialAndTheAppFollowsResumeAndPause() {
        ActivityController<Setting> controller = Robolectric.buildActivity(Setting.class).setup();
        Setting setting = controller.get();
        assertTrue(setting.isInterstitialLoaded());
        assertTrue(SupportApplication.isActivityVisible());
        // With no keep request, pause releases the interstitial, nulls the field and clears the
        // app-wide visibility flag.
        controller.pause();
        assertFalse(setting.isInterstitialLoaded());
        assertNull(setting.interstitialAd);
        assertFalse(SupportApplication.isActivityVisible());
        // Called with no interstitial, this must simply do nothing.
        setting.showInterstitialIfReady();
        controller.resume();
        assertTrue(SupportApplication.isActivityVisible());

        // true asks for a kept interstitial. Idling lets it load.
        setting.loadInterstitialAd(true);
        shadowOf(Looper.getMainLooper()).idle();
        InterstitialAd kept = setting.interstitialAd;
        // Showing consumes the kept ad, and after the looper runs a new instance has replaced it.
        setting.showInterstitialIfReady();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(kept.isLoaded());
        assertNotSame(kept, setting.interstitialAd);
    }

    @Test
    public void homeItemFinishesTheScreenAndOtherItemsDoNot() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        // A non-home item returns false and leaves the activity running. Home returns true and
        // finishes it.
        assertFalse(setting.onOptionsItemSelected(new RoboMenuItem(R.id.layout_bg)));
        assertFalse(setting.isFinishing());
        assertTrue(setting.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(setting.isFinishing());
    }
}
