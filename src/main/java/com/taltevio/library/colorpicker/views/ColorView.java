/*
 * Draws two full-size rectangles each frame: first a repeating checkerboard bitmap as a shader,
 * then the chosen colour, whose alpha lets the pattern show through. setColor changes only the
 * second paint and invalidates. The pattern is made once, in the constructor, at 16dp per tile
 * scaled by the display density.
 */
package com.taltevio.library.colorpicker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.taltevio.library.colorpicker.utils.Utils;

/**
 * Fills itself with one color, over a checkerboard so that transparency shows.
 */
public class ColorView extends View {

    private static final int PATTERN_DP = 16;

    private final Paint mPatternPaint = new Paint();
    private final Paint mColorPaint = new Paint();

    public ColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Bitmap pattern = Utils.getAlphaPatternBitmap(Math.round(PATTERN_DP * getResources().getDisplayMetrics().density));
        mPatternPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        // Starts transparent, so only the checkerboard shows until setColor is called.
        mColorPaint.setColor(Color.TRANSPARENT);
    }

    public void setColor(int color) {
        mColorPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mPatternPaint);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mColorPaint);
    }
}
