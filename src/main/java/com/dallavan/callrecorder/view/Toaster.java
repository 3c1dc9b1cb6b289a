/*
 * Shows a string resource as a toast of the given duration in one call.
 */
package com.dallavan.callrecorder.view;

import android.content.Context;
import android.widget.Toast;

public class Toaster {

    public static void show(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
