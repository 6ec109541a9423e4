/*
 * One class plays two roles, chosen by whether mPanel is set. The panel owns the HSV state and
 * alpha. A brightness bar linked by setBrightnessGradientView keeps a back reference and reads and
 * writes the panel's arrays instead of its own. Touches map the finger's position in the padded
 * area to fractions from 0 to 1, which become hue and saturation on the panel or value on the bar.
 * Each pick redraws the touched view, refreshes the bar's gradient when hue or saturation changed,
 * and notifies that view's listener. Gradients are built in onSizeChanged, so the drawn area is
 * empty until the first layout.
 */
package com.taltevio.library.colorpicker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Hue (left to right) and saturation (top to bottom) panel; the view handed to
 * setBrightnessGradientView becomes its brightness bar (bright to black). Both share the panel's
 * color and report it to their own listener on touch; setColor does not report.
 */
public class ColorChooserView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(ColorChooserView view, int color);
    }

    private static final int POINTER_DP = 16;

    /**
     * Hue in degrees from 0 to 360, saturation and value from 0 to 1, as Color.colorToHSV and
     * HSVToColor use them. Only the panel's copy is read; a bar's own array keeps its start
     * values.
     */
    private final float[] mHsv = {0f, 0f, 1f};
    private int mAlpha = 255;
    private ColorChooserView mBrightnessView;
    /**
     * Set only on a brightness bar, pointing at its panel. Null means this view is itself a panel.
     */
    private ColorChooserView mPanel;

    private Drawable mPointer;
    private boolean mLockPointerInBounds;
    private OnColorChangedListener mListener;

    private final RectF mArea = new RectF();
    private final Paint mHuePaint = new Paint();
    private final Paint mSaturationPaint = new Paint();
    private final Paint mBrightnessPaint = new Paint();

    public ColorChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }

    public void setPointerDrawable(Drawable pointer) {
        mPointer = pointer;
        invalidate();
    }

    /**
     * True keeps the whole pointer inside the drawn area; false centres it on the picked point
     * even at the edges.
     */
    public void setLockPointerInBounds(boolean lock) {
        mLockPointerInBounds = lock;
        invalidate();
    }

    public void setBrightnessGradientView(ColorChooserView brightnessView) {
        mBrightnessView = brightnessView;
        // The panel pushes gradient updates through mBrightnessView, and the bar reads the panel's
        // state through mPanel.
        brightnessView.mPanel = this;
        brightnessView.updateBrightnessShader();
        brightnessView.invalidate();
    }

    public void setColor(int color) {
        ColorChooserView panel = panel();
        // Whichever view it is called on, it writes into the panel's state. The bar's shader must
        // then be rebuilt, because its bright end depends on hue and saturation.
        Color.colorToHSV(color, panel.mHsv);
        panel.mAlpha = Color.alpha(color);
        panel.invalidate();
        if (panel.mBrightnessView != null) {
            panel.mBrightnessView.updateBrightnessShader();
            panel.mBrightnessView.invalidate();
        }
    }

    private ColorChooserView panel() {
        return mPanel != null ? mPanel : this;
    }

    private int currentColor() {
        ColorChooserView panel = panel();
        return Color.HSVToColor(panel.mAlpha, panel.mHsv);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // mArea is the padded content rectangle; all drawing and touch mapping is relative to it.
        mArea.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        int[] hues = new int[7];
        // Seven stops at 0, 60, up to 360 degrees. The first and last are both red, so the
        // gradient covers the whole hue circle evenly across the width.
        for (int i = 0; i < hues.length; i++)
            hues[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
        mHuePaint.setShader(new LinearGradient(mArea.left, 0, mArea.right, 0, hues, null, Shader.TileMode.CLAMP));
        // Runs from transparent white at the top to opaque white at the bottom, drawn over the hue
        // layer. Saturation is therefore 1 at the top and 0 at the bottom, matching pick and
        // onDraw.
        mSaturationPaint.setShader(new LinearGradient(0, mArea.top, 0, mArea.bottom, 0x00ffffff, Color.WHITE, Shader.TileMode.CLAMP));
        updateBrightnessShader();
    }

    private void updateBrightnessShader() {
        float[] hsv = panel().mHsv;
        // The bar's left end is the current hue and saturation at full value, fading to black on
        // the right, so the bar's x maps to 1 - value.
        int bright = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
        mBrightnessPaint.setShader(new LinearGradient(mArea.left, 0, mArea.right, 0, bright, Color.BLACK, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] hsv = panel().mHsv;
        float x;
        float y;
        if (mPanel != null) {
            canvas.drawRect(mArea, mBrightnessPaint);
            // Value 1 is at the left edge. Value 0.25 on a 200px-wide area puts the pointer 150px
            // from the area's left.
            x = mArea.left + (1f - hsv[2]) * mArea.width();
            y = mArea.centerY();
        } else {
            canvas.drawRect(mArea, mHuePaint);
            canvas.drawRect(mArea, mSaturationPaint);
            x = mArea.left + hsv[0] / 360f * mArea.width();
            // Saturation 1 is at the top. Hue 180 on a 360px-wide area lies 180px from the area's
            // left.
            y = mArea.top + (1f - hsv[1]) * mArea.height();
        }
        drawPointer(canvas, x, y);
    }

    private void drawPointer(Canvas canvas, float x, float y) {
        if (mPointer == null)
            return;
        // A pointer with no intrinsic size, such as a ColorDrawable, is drawn 16dp square.
        int fallback = Math.round(POINTER_DP * getResources().getDisplayMetrics().density);
        int w = mPointer.getIntrinsicWidth() > 0 ? mPointer.getIntrinsicWidth() : fallback;
        int h = mPointer.getIntrinsicHeight() > 0 ? mPointer.getIntrinsicHeight() : fallback;
        if (mLockPointerInBounds) {
            x = clamp(x, mArea.left + w / 2f, mArea.right - w / 2f);
            y = clamp(y, mArea.top + h / 2f, mArea.bottom - h / 2f);
        }
        int left = Math.round(x - w / 2f);
        int top = Math.round(y - h / 2f);
        mPointer.setBounds(left, top, left + w, top + h);
        mPointer.draw(canvas);
    }

    private static float clamp(float value, float min, float max) {
        // When the area is smaller than the pointer, min exceeds max and the pointer is centred
        // instead; otherwise this is an ordinary clamp.
        return max < min ? (min + max) / 2f : Math.max(min, Math.min(max, value));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops the parent from intercepting the drag, then falls through so the
                // touch-down point is picked as well.
                getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                pick(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void pick(float x, float y) {
        // The area is empty before layout, or when padding fills the view, and the divisions below
        // would then be by zero or a negative width.
        if (mArea.width() <= 0 || mArea.height() <= 0)
            return;
        // Touches outside the area clamp to its edges, so dragging past the right end gives
        // fraction 1.
        float fx = clamp((x - mArea.left) / mArea.width(), 0f, 1f);
        float fy = clamp((y - mArea.top) / mArea.height(), 0f, 1f);
        ColorChooserView panel = panel();
        if (mPanel != null) {
            // On a bar only value changes. The panel is not invalidated, since it draws only hue
            // and saturation.
            panel.mHsv[2] = 1f - fx;
        } else {
            mHsv[0] = fx * 360f;
            mHsv[1] = 1f - fy;
            if (mBrightnessView != null) {
                mBrightnessView.updateBrightnessShader();
                mBrightnessView.invalidate();
            }
        }
        invalidate();
        // The reported colour keeps the alpha last given to setColor, because touches never change
        // it.
        if (mListener != null)
            mListener.onColorChanged(this, currentColor());
    }
}
