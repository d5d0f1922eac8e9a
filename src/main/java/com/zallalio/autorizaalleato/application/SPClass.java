package com.zallalio.autorizaalleato.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's SharedPreferences. The members are static and use the context of the most recent
 * constructor call; the preferences are read only when a member is called, so an activity may
 * construct this at field initialization, before its base context is attached.
 */
public class SPClass {

    private static Context context;

    public SPClass(Context context) {
        SPClass.context = context;
    }

    private static SharedPreferences preferences() {
        return context.getSharedPreferences("AutorizaAlleato", Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when the key is not saved.
     */
    public static int intGetSP(String key) {
        return preferences().getInt(key, 0);
    }

    public static void intSetSP(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * Returns an empty text when the key is not saved.
     */
    public static String strGetSP(String key) {
        return preferences().getString(key, "");
    }

    public static void strSetSP(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void removeSP(String key) {
        preferences().edit().remove(key).apply();
    }
}
