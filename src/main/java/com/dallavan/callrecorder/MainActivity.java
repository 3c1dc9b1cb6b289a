/*
 * A static flag is true only between onResume and onPause, so other code can tell whether this
 * screen is visible.
 */
package com.dallavan.callrecorder;

import android.app.Activity;

public class MainActivity extends Activity {

    public static boolean isInForeground = false;

    @Override
    protected void onResume() {
        super.onResume();
        isInForeground = true;
    }

    @Override
    protected void onPause() {
        isInForeground = false;
        super.onPause();
    }
}
