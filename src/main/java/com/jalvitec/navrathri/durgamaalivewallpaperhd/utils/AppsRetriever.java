/*
 * canSync asks ConnectivityManager whether an active network is connected. fetchApps starts a
 * plain thread that GETs promo_url. On HTTP 200, the thread stores the whole body as a UTF-8
 * string under promo_apps and the current wall-clock time under prev_sync_time. Nothing is
 * returned or called back, so readers find the result in PrefsHelper later. Each call starts its
 * own thread, so overlapping calls can both write, and the one that finishes last wins.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalvitec.navrathri.durgamaalivewallpaperhd.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the cross-promotion JSON into PrefsHelper's "promo_apps".
 */
public class AppsRetriever {

    public static boolean canSync(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, which is reported as false.
        return network != null && network.isConnected();
    }

    /**
     * GETs promo_url off the main thread. Only a successful fetch stores the body and the time.
     */
    public static void fetchApps(Context context) {
        // The application context is captured rather than the caller's, so the thread never holds
        // on to an activity.
        final Context appContext = context.getApplicationContext();
        // The URL is resolved on the calling thread, before the worker starts.
        final String url = context.getString(R.string.promo_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Any other status leaves the previously stored body and time unchanged.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        InputStream in = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop.
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                        // The bytes are decoded once, after the whole body is in, so a multi-byte
                        // character split across two reads is still decoded correctly. An
                        // exception mid-read stores nothing.
                        PrefsHelper.setString(appContext, "promo_apps", body.toString("UTF-8"));
                        PrefsHelper.setLong(appContext, "prev_sync_time", System.currentTimeMillis());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // Failures are only printed. The next call is the only retry.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
