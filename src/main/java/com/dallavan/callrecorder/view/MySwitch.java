/*
 * A SwitchCompat that, when created with layout attributes, sets its background to the
 * selector_switch drawable.
 */
package com.dallavan.callrecorder.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;

import com.record.pokstare.R;

public class MySwitch extends SwitchCompat {

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.selector_switch);
    }
}
