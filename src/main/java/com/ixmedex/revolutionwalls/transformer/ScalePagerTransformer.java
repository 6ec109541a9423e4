package com.ixmedex.revolutionwalls.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Shrinks pages as they move away from the centre, down to MIN_SCALE one page away.
 */
public class ScalePagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
