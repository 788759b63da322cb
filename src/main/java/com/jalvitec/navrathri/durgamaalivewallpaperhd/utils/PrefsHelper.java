/*
 * A thin static wrapper over one SharedPreferences file named settings, opened in private mode.
 * Every getter and setter goes through prefs(context), so all callers read and write the same
 * keys. Each setter changes one key and uses apply, which updates the in-memory values at once and
 * writes to disk in the background. The get overloads forward to getInt or getBoolean, chosen by
 * the type of the default.
 */
package com.jalvitec.navrathri.durgamaalivewallpaperhd.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one settings store, shared by the settings screens and the wallpaper engine.
 */
public class PrefsHelper {
    /**
     * Called on every access. The platform returns the same instance for the same name, so a value
     * set through one context is seen through any other.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Overload resolution picks this version from an int default, e.g. get(context, "key_img_pos",
     * 0).
     */
    public static int get(Context context, String key, int defValue) {
        return getInt(context, key, defValue);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    /**
     * Gives null when the key is unset.
     */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setInt(Context context, String key, int value) {
        // apply does not report failure, so a caller cannot tell whether the disk write succeeded.
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
