/*
 * Passes the width spec as both specs, so height is measured under the same rule as width and the
 * parent's height constraint is ignored.
 */
package com.taltevio.library.colorpicker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view whose height always equals its measured width.
 */
public class SquareView extends View {

    public SquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
