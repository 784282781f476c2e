/*
 * Stores and reads the activation code under one key of the private settings preferences file.
 */
package com.alribex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the activation code in SharedPreferences.
 */
public class SettingsManager {

    private static final String PREFS_NAME = "settings";
    private static final String KEY_CODE = "code";

    private SharedPreferences prefs;

    private SettingsManager(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SettingsManager getInstance(Context context) {
        // Each call builds a new instance, but every instance uses the same preferences file, so a
        // code saved through one is read by the others.
        return new SettingsManager(context);
    }

    /**
     * Empty when no code was saved.
     */
    public String getCode() {
        return prefs.getString(KEY_CODE, "");
    }

    public void saveCode(String code) {
        prefs.edit().putString(KEY_CODE, code).apply();
    }
}
