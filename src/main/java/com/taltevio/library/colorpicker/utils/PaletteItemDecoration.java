/*
 * Gives every swatch the same inset on all four sides. The dp value is converted to pixels once,
 * in the constructor, by multiplying by the display density and rounding: 4dp at density 2.625
 * gives 10.5, which rounds to 11px.
 */
package com.taltevio.library.colorpicker.utils;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Leaves the given space, in dp, on every side of each swatch, so neighbours are twice that apart.
 */
public class PaletteItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public PaletteItemDecoration(Context context, int spaceDp) {
        mSpace = Math.round(spaceDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mSpace, mSpace, mSpace, mSpace);
    }
}
