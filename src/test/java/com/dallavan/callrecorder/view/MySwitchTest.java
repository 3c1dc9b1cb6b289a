/*
 * Checks that a MySwitch built from an empty attribute set uses the selector_switch drawable as
 * its background, and that checking it moves that drawable to a different solid color.
 */
package com.dallavan.callrecorder.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.record.pokstare.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MySwitchTest {

    @Test
    public void backgroundIsTheSelectorAndFollowsCheckedState() {
        MySwitch mySwitch = new MySwitch(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
        Drawable background = mySwitch.getBackground();
        assertEquals(R.drawable.selector_switch, shadowOf(background).getCreatedFromResId());

        // The cast assumes every selector state is a plain color, so changing the selector's items
        // to other drawables breaks this test.
        int unchecked = ((ColorDrawable) background.getCurrent()).getColor();
        mySwitch.setChecked(true);
        assertNotEquals(unchecked, ((ColorDrawable) background.getCurrent()).getColor());
    }
}
