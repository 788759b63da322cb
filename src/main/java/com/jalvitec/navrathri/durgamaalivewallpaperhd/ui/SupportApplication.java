/*
 * One static flag, not a count: whichever screen reported last decides the value, and it is false
 * until the first resume.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.ui;

import android.app.Application;

/**
 * The application. It keeps whether one of its screens is in front, as the screens report it from
 * onResume and onPause.
 */
public class SupportApplication extends Application {
    private static boolean activityVisible;

    public static boolean isActivityVisible() {
        return activityVisible;
    }

    public static void activityResumed() {
        activityVisible = true;
    }

    public static void activityPaused() {
        activityVisible = false;
    }
}
