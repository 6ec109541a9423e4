package com.ixmedex.revolutionwalls.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Stacks the pages like cards: the page on the left slides away normally, while the page on the
 * right waits behind it, shrunk and faded, and grows into place as it is revealed.
 */
public class CardPagerTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.8f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0f || position >= 1f) {
            // The current page and the one sliding away to the left keep their normal look;
            // pages a full page or more away are hidden.
            page.setAlpha(position <= -1f || position >= 1f ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Cancel the pager's slide so the page stays behind the current one.
            page.setAlpha(1f - position);
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
