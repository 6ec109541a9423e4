package com.ixmedex.revolutionwalls.util;

import static org.junit.Assert.*;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BiFunction;
import java.util.function.IntPredicate;

/** The app's TintUtils and the colour picker's, which pick text colours and fade colours the same way. */
@RunWith(RobolectricTestRunner.class)
public class TintUtilsTest {

    @Test
    public void isColorLightWeighsTheChannelsAndIgnoresAlpha() {
        for (IntPredicate light : new IntPredicate[]{TintUtils::isColorLight, com.taltevio.library.colorpicker.utils.TintUtils::isColorLight}) {
            assertTrue(light.test(Color.WHITE) && light.test(Color.GREEN) && light.test(Color.rgb(128, 128, 128)));
            assertFalse(light.test(Color.BLACK) || light.test(Color.RED) || light.test(Color.BLUE) || light.test(Color.rgb(127, 127, 127)));
            assertTrue(light.test(Color.argb(0, 255, 255, 255)));
        }
    }

    @Test
    public void adjustAlphaScalesOnlyTheAlpha() {
        for (BiFunction<Integer, Float, Integer> adjust : new BiFunction[]{
                (BiFunction<Integer, Float, Integer>) TintUtils::adjustAlpha,
                (BiFunction<Integer, Float, Integer>) com.taltevio.library.colorpicker.utils.TintUtils::adjustAlpha}) {
            assertEquals(Color.argb(179, 255, 255, 255), (int) adjust.apply(Color.WHITE, 0.7f));
            assertEquals(Color.argb(64, 0x12, 0x34, 0x56), (int) adjust.apply(Color.argb(128, 0x12, 0x34, 0x56), 0.5f));
            assertEquals(Color.argb(0, 0, 0, 0), (int) adjust.apply(Color.BLACK, 0f));
        }
    }
}
