/*
 * Checks TintUtils' light-or-dark test and alpha scaling on fixed colours. The expected values are
 * worked out from the channel bytes.
 */
package com.ixmedex.revolutionwalls.util;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How text colours are picked and colours faded; the app's TintUtils hands these to the colour picker's. */
@RunWith(RobolectricTestRunner.class)
public class TintUtilsTest {

    @Test
    public void isColorLightWeighsTheChannelsAndIgnoresAlpha() {
        // The split falls between grey 128 (light) and grey 127 (dark). Green counts as light
        // while pure red and blue do not, and transparent white is still light.
        assertTrue(TintUtils.isColorLight(Color.WHITE) && TintUtils.isColorLight(Color.GREEN) && TintUtils.isColorLight(Color.rgb(128, 128, 128)));
        assertFalse(TintUtils.isColorLight(Color.BLACK) || TintUtils.isColorLight(Color.RED) || TintUtils.isColorLight(Color.BLUE) || TintUtils.isColorLight(Color.rgb(127, 127, 127)));
        assertTrue(TintUtils.isColorLight(Color.argb(0, 255, 255, 255)));
    }

    @Test
    public void adjustAlphaScalesOnlyTheAlpha() {
        // Alpha is multiplied and rounded, and RGB is left alone: 255 × 0.7 = 178.5 gives 179, 128
        // × 0.5 gives 64, and a factor of 0 clears it.
        assertEquals(Color.argb(179, 255, 255, 255), TintUtils.adjustAlpha(Color.WHITE, 0.7f));
        assertEquals(Color.argb(64, 0x12, 0x34, 0x56), TintUtils.adjustAlpha(Color.argb(128, 0x12, 0x34, 0x56), 0.5f));
        assertEquals(Color.argb(0, 0, 0, 0), TintUtils.adjustAlpha(Color.BLACK, 0f));
    }
}
