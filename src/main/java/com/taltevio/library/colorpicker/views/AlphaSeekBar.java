/*
 * A SeekBar whose progress drawable is two layers, a tiled checkerboard under a horizontal
 * gradient. Its thumb is a mutated copy of a layered drawable resource. The constructor keeps
 * references to the gradient and to the thumb's oval layer, so setThumbColor can recolour both in
 * place and invalidate without building new drawables. Reading and setting the progress value is
 * left to the caller.
 */
package com.taltevio.library.colorpicker.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.taltevio.library.colorpicker.R;
import com.taltevio.library.colorpicker.utils.Utils;

/**
 * Seek bar for alpha, 0 to 255. Its track shows the thumb color from fully transparent to opaque
 * over a checkerboard, and its thumb is filled with the thumb color.
 */
public class AlphaSeekBar extends SeekBar {

    private static final int PATTERN_DP = 12;

    private GradientDrawable mTrackGradient;
    private GradientDrawable mThumbShape;

    public AlphaSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(255);

        BitmapDrawable pattern = new BitmapDrawable(getResources(),
                Utils.getAlphaPatternBitmap(Math.round(PATTERN_DP * getResources().getDisplayMetrics().density)));
        pattern.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        // These colours are replaced by the setThumbColor call at the end of the constructor.
        mTrackGradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.TRANSPARENT, Color.BLACK});
        setProgressDrawable(new LayerDrawable(new Drawable[]{pattern, mTrackGradient}));

        // mutate() keeps the thumb color from reaching other users of the same drawable, such as
        // DarkSeekBar's thumb.
        LayerDrawable thumb = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_alpha).mutate();
        // The cast requires the resource's layer with that id to be a shape drawable; any other
        // type throws ClassCastException here.
        mThumbShape = (GradientDrawable) thumb.findDrawableByLayerId(R.id.oval_thumb_alpha);
        setThumb(thumb);
        setThumbColor(Color.BLACK);
    }

    public void setThumbColor(int color) {
        int opaque = Color.rgb(Color.red(color), Color.green(color), Color.blue(color));
        // The track always runs from the colour at alpha 0 to the same colour opaque, whatever
        // alpha was given. For example, 0x80FF0000 gives a track from 0x00FF0000 to 0xFFFF0000,
        // while the thumb keeps the 0x80 alpha.
        mTrackGradient.setColors(new int[]{opaque & 0x00ffffff, opaque});
        mThumbShape.setColor(color);
        invalidate();
    }
}
