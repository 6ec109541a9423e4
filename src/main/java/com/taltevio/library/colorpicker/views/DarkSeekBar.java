/*
 * A SeekBar that darkens one base color in 11 steps. setThumbColor stores the base color as the
 * thumb fill and as HSV in mHSV. onDraw calls init every time, which forces saturation and value
 * to full and draws the track as a gradient from that color to black. It also sets the range and
 * recolors the thumb. Each progress change rewrites the value in mHSV from a fixed step table and
 * sends the resulting color to the OnColorSeekBarChangeListener.
 */
package com.taltevio.library.colorpicker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.taltevio.library.colorpicker.R;
import com.taltevio.library.colorpicker.utils.Palette;

public class DarkSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    /**
     * onColorChanged receives the darkened color, while the two tracking calls are passed through
     * unchanged.
     */
    public interface OnColorSeekBarChangeListener {
        void onColorChanged(SeekBar seekBar, int color, boolean fromUser);

        void onStartTrackingTouch(SeekBar seekBar);

        void onStopTrackingTouch(SeekBar seekBar);
    }

    private OnColorSeekBarChangeListener mOnColorSeekbarChangeListener;

    /**
     * Hue, saturation and value of the working color. Hue comes from setThumbColor, while init and
     * onProgressChanged overwrite the other two.
     */
    private float[] mHSV = new float[3];

    private int mSelectedColor = 0;

    /**
     * Stays 0, fully transparent, until setThumbColor is called; init paints the thumb with it on
     * every draw.
     */
    public int mThumbColor;


    public void setOnColorSeekbarChangeListener(OnColorSeekBarChangeListener onColorChangedListener) {
        mOnColorSeekbarChangeListener = onColorChangedListener;
    }


    public DarkSeekBar(Context context) {
        super(context);
        // The view registers itself so that progress changes reach onProgressChanged. Replacing
        // this listener from outside would stop the color callbacks.
        setOnSeekBarChangeListener(this);
    }

    public DarkSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnSeekBarChangeListener(this);
    }

    public DarkSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnSeekBarChangeListener(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Runs on every draw, so a new thumb color shows at the next redraw. Each time, it also
        // resets saturation and value to full.
        init();
    }


    public void init() {

        // Full saturation and value give the brightest form of the hue as the gradient's left end.
        setSat(1.0f);

        setVal(1.0f);

        mSelectedColor = getColorHSV();


        // The gradient ends one thumb width short of the measured width, and CLAMP keeps black
        // from there to the right edge.
        LinearGradient colorGradient = new LinearGradient(0, 0, getMeasuredWidth() - getThumb().getIntrinsicWidth(), 0,
                new int[]{mSelectedColor, Palette.BLACK}, null,

                Shader.TileMode.CLAMP);
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setShader(colorGradient);

        setProgressDrawable(shape);


        // A max of 10 gives 11 positions, 0 to 10, which match the cases in getValueProgressSV.
        setMax(10);


        // mutate gives this view its own copy of the drawable state, so recoloring the thumb layer
        // doesn't change other users of seekbar_thumb_alpha.
        LayerDrawable layerDrawable = (LayerDrawable) ContextCompat.getDrawable(getContext(), R.drawable.seekbar_thumb_alpha).mutate();
        GradientDrawable thumbShape = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.oval_thumb_alpha);
        thumbShape.setColor(mThumbColor);
        setThumb(layerDrawable);

    }


    public void setThumbColor(int color) {
        mThumbColor = color;
        // Fills all three HSV slots, but only the hue survives, because init resets saturation and
        // value.
        Color.colorToHSV(mThumbColor, mHSV);
    }


    private int getColorHSV() {
        return Color.HSVToColor(mHSV);
    }


    private float getHue() {
        return mHSV[0];
    }


    private float getSat() {
        return mHSV[1];
    }


    private float getVal() {
        return mHSV[2];
    }


    private void setHue(float h) {
        mHSV[0] = h;
    }


    private void setSat(float s) {
        mHSV[1] = s;
    }


    private void setVal(float v) {
        mHSV[2] = v;
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Without a listener even mHSV is left untouched.
        if (mOnColorSeekbarChangeListener != null) {
            // For example, progress 3 sets the value to 0.7, which gives the hue at 70%
            // brightness.
            setVal(getValueProgressSV(progress));

            mSelectedColor = getColorHSV();
            // HSVToColor uses full alpha, so the color sent out is always opaque.
            int alpha = Color.alpha(mSelectedColor);
            int red = Color.red(mSelectedColor);
            int blue = Color.blue(mSelectedColor);
            int green = Color.green(mSelectedColor);

            mOnColorSeekbarChangeListener.onColorChanged(seekBar, Color.argb(alpha, red, green, blue), fromUser);
        }

    }

    /**
     * Maps each step to a value in tenths, with 0 giving 1.0 down to 9 giving 0.1. Step 10 gives
     * 0.01, nearly black, and any progress outside 0 to 10 falls through to 0, which is pure
     * black.
     */
    private float getValueProgressSV(int progress) {
        float progressValue = 0;
        if (progress == 0) {
            progressValue = 1.0f;
        }
        if (progress == 1) {
            progressValue = 0.9f;
        }
        if (progress == 2) {
            progressValue = 0.8f;
        }
        if (progress == 3) {
            progressValue = 0.7f;
        }
        if (progress == 4) {
            progressValue = 0.6f;
        }
        if (progress == 5) {
            progressValue = 0.5f;
        }
        if (progress == 6) {
            progressValue = 0.4f;
        }
        if (progress == 7) {
            progressValue = 0.3f;
        }
        if (progress == 8) {
            progressValue = 0.2f;
        }
        if (progress == 9) {
            progressValue = 0.1f;
        }
        if (progress == 10) {
            progressValue = 0.01f;
        }
        return progressValue;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touch start and stop are forwarded only when a color listener is set.
        if (mOnColorSeekbarChangeListener != null) {
            mOnColorSeekbarChangeListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (mOnColorSeekbarChangeListener != null) {
            mOnColorSeekbarChangeListener.onStopTrackingTouch(seekBar);
        }
    }
}
