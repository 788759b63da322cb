/*
 * Checks under Robolectric how the Setting screen fetches and caches a cross-promotion app list
 * and how its promo dialog behaves. The first test points the screen's promo URL at a local HTTP
 * server and counts requests to see when a load fetches. The others seed PrefsHelper with a cached
 * list under "promo_apps" and drive the dialog's rows and buttons. Fetch timing is read from
 * "prev_sync_time", which the dialog resets to 0 when no list is cached.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;
import com.jalvitec.navrathri.durgamaalivewallpaperhd.utils.PrefsHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {
    /**
     * A two-entry list in the JSON shape the screen caches. Its image URLs name port 1, where no
     * test server listens.
     */
    private static final String TWO_APPS = "{\"CrossPromotion\":{\"CrossApps\":["
            + "{\"crosslabel\":\"First App\",\"crosspackage\":\"com.example.first\",\"crossImage\":\"http://localhost:1/a.png\"},"
            + "{\"crosslabel\":\"Second App\",\"crosspackage\":\"com.example.second\",\"crossImage\":\"http://localhost:1/b.png\"}]}}";
    /**
     * Robolectric gives each test a fresh application, so stored preferences start empty, and the
     * last test relies on that.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Waits up to a second for the served count to reach the expected one, and checks it. */
    private static void assertFetches(AtomicInteger served, int expected) throws InterruptedException {
        // Polls up to 50 times at 20 ms each, about one second in all, so a slow background fetch
        // can finish.
        for (int i = 0; i < 50 && served.get() != expected; i++) {
            Thread.sleep(20);
        }
        // Waits even when the count already matches, so an unexpected extra fetch still has time
        // to show up as a higher count.
        Thread.sleep(200);
        assertEquals(expected, served.get());
    }

    @Test
    public void fetchesWhenNothingIsCachedOrTheCopyIsADayOldAndOnlyOnline() throws Exception {
        Uri url = Uri.parse(app.getString(R.string.promo_url));
        AtomicInteger served = new AtomicInteger();
        // Binds to the port in the promo URL so the screen's request lands here. A URL with no
        // explicit port gives -1, and the bind fails.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            byte[] body = TWO_APPS.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
            // The count goes up only after the reply is written and closed, so it counts completed
            // fetches.
            served.incrementAndGet();
        });
        server.start();
        try {
            Setting setting = Robolectric.setupActivity(Setting.class);
            setting.loadCrossPromotion();
            assertFetches(served, 1);
            assertEquals(TWO_APPS, PrefsHelper.getString(app, "promo_apps"));
            long syncTime = PrefsHelper.getLong(app, "prev_sync_time", 0L);
            assertTrue(Math.abs(System.currentTimeMillis() - syncTime) < 60000);

            // A second load straight away must not fetch, since the cached copy is fresh.
            setting.loadCrossPromotion();
            assertFetches(served, 1);

            // Backdating the sync by 86,400,000 ms, exactly 24 hours, makes the copy stale, so
            // this load fetches again.
            PrefsHelper.setLong(app, "prev_sync_time", System.currentTimeMillis() - 86400000);
            setting.loadCrossPromotion();
            assertFetches(served, 2);

            PrefsHelper.setLong(app, "prev_sync_time", 0L);
            // Sync time 0 marks the copy stale, yet with no active network the load must not
            // fetch.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
            setting.loadCrossPromotion();
            assertFetches(served, 2);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void promoDialogListsTheAppsAndOpensTheirListings() {
        PrefsHelper.setString(app, "promo_apps", TWO_APPS);
        Setting setting = Robolectric.setupActivity(Setting.class);
        setting.showPromoDialog();
        // Lets the RecyclerView lay out its rows, because getChildCount counts only laid-out
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = setting.promoDialog.findViewById(R.id.crossRecycler);
        assertEquals(2, list.getChildCount());
        assertEquals("First App", ((TextView) list.getChildAt(0).findViewById(R.id.appLabel)).getText().toString());
        assertEquals("Second App", ((TextView) list.getChildAt(1).findViewById(R.id.appLabel)).getText().toString());

        list.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so each check reads the next one
        // started.
        assertEquals("market://details?id=com.example.second", shadowOf(setting).getNextStartedActivity().getDataString());
        setting.promoDialog.findViewById(R.id.rateBtn).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(setting).getNextStartedActivity().getDataString());
        assertFalse(setting.promoDialog.isShowing());

        // With no store app, the web listing opens instead.
        String web = "https://play.google.com/store/apps/details?id=com.example.first";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // From here an intent that no activity resolves fails to start. Only the web URL has a
        // resolver, so the market link fails and the web listing must open.
        shadowOf(app).checkActivities(true);
        list.getChildAt(0).performClick();
        assertEquals(web, shadowOf(setting).getNextStartedActivity().getDataString());
    }

    @Test
    public void exitClosesAndFinishesTheScreenWhileCancelOnlyCloses() {
        Setting setting = Robolectric.setupActivity(Setting.class);
        setting.showPromoDialog();
        setting.promoDialog.findViewById(R.id.cancelBtn).performClick();
        assertFalse(setting.promoDialog.isShowing());
        assertFalse(setting.isFinishing());

        setting.showPromoDialog();
        setting.promoDialog.findViewById(R.id.exitBtn).performClick();
        assertFalse(setting.promoDialog.isShowing());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void withNoListCachedTheListIsEmptyAndTheNextLoadFetches() {
        PrefsHelper.setLong(app, "prev_sync_time", 12345L);
        Setting setting = Robolectric.setupActivity(Setting.class);
        setting.showPromoDialog();
        RecyclerView list = setting.promoDialog.findViewById(R.id.crossRecycler);
        assertEquals(0, list.getAdapter().getItemCount());
        // Showing the dialog with nothing cached resets the sync time to 0, which makes the next
        // load fetch.
        assertEquals(0L, PrefsHelper.getLong(app, "prev_sync_time", -1L));
        assertNull(PrefsHelper.getString(app, "promo_apps"));

        PrefsHelper.setString(app, "promo_apps", "{}");
        PrefsHelper.setLong(app, "prev_sync_time", 12345L);
        setting.showPromoDialog();
        assertEquals(0L, PrefsHelper.getLong(app, "prev_sync_time", -1L));
    }
}
