/*
 * Returns the app-wide default SharedPreferences for a context, so every caller reads and writes
 * the same store.
 */
package com.dallavan.callrecorder.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefsManager {

    public static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
