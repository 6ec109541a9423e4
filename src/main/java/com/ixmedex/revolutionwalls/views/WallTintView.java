/*
 * Paints a vertical two-color linear gradient behind an ImageView's image and can turn the whole
 * drawing 180 degrees about the view's center. Colors and rotate mode come from XML attributes or
 * from the setters, and each setter requests a new layout and a redraw. In INVERT mode the canvas
 * is flipped, so the stored end color shows at the top; the color getters and setters swap fields
 * so that callers always deal in the top and bottom colors they see. The view measures itself to
 * the full size its parent offers.
 */
package com.ixmedex.revolutionwalls.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixmedex.revolutionwalls.R;

public class WallTintView extends ImageView {
    /**
     * Both values are degrees handed to canvas.rotate in onDraw.
     */
    public static final int NORMAL = 0;
    public static final int INVERT = 180;

    private int mStartColor;
    private int mEndColor;
    private int mRotateMode;
    /**
     * The gradient shader is attached to this paint on every draw.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
        setDither(true);
        setAntiAlias(true);
        setFilterBitmap(true);
    }};

    /**
     * No attributes are read here, so mode and both colors keep Java's default 0, which makes the
     * mode NORMAL.
     */
    public WallTintView(Context context) {
        super(context, null);
    }

    public WallTintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public WallTintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // This constructor replaces the initializer-configured paint with a fresh fill-style Paint
        // before the attributes are read.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        loadAttributes(context, attrs);
    }

    /**
     * Returns the color drawn at the top: mStartColor in NORMAL, mEndColor in INVERT. Any other
     * mode falls back to mStartColor.
     */
    public int getStartColor() {
        int color = mStartColor;
        if (mRotateMode == NORMAL) color = this.mStartColor;
        else if (mRotateMode == INVERT) color = this.mEndColor;
        return color;
    }

    public void setStartColor(int startColor) {
        int color = startColor;
        if (mRotateMode == NORMAL) color = startColor;
        else if (mRotateMode == INVERT) color = startColor;
        // Under INVERT the color is stored as the end color, which is drawn at the top, so
        // getStartColor returns it.
        if (mRotateMode == INVERT) this.mEndColor = color;
        else this.mStartColor = color;
        // The redraw makes onDraw build a new gradient with the changed colors.
        requestLayout();
        invalidate();
    }

    /**
     * Mirror of getStartColor that returns the color drawn at the bottom.
     */
    public int getEndColor() {
        int color = mEndColor;
        if (mRotateMode == NORMAL) color = this.mEndColor;
        else if (mRotateMode == INVERT) color = this.mStartColor;
        return color;
    }

    public void setEndColor(int endColor) {
        int color = endColor;
        if (mRotateMode == NORMAL) color = endColor;
        else if (mRotateMode == INVERT) color = endColor;
        // With INVERT, setEndColor(red) stores red in mStartColor. That color is drawn at y=0,
        // then flipped by the rotation to the bottom, and getEndColor returns red.
        if (mRotateMode == INVERT) this.mStartColor = color;
        else this.mEndColor = color;
        requestLayout();
        invalidate();
    }

    public int getRotateMode() {
        return mRotateMode;
    }

    public void setRotateMode(int rotateMode) {
        // The stored fields are not swapped, so switching between NORMAL and INVERT exchanges
        // which color appears on top.
        this.mRotateMode = rotateMode;
        requestLayout();
        invalidate();
    }

    /**
     * Returns true only for INVERT.
     */
    public boolean hasRotate() {
        boolean isRotate = false;
        if (mRotateMode == NORMAL) isRotate = false;
        else if (mRotateMode == INVERT) isRotate = true;
        return isRotate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // The rotate controls set only NORMAL and INVERT, the two modes drawn here.
        if (mRotateMode == NORMAL || mRotateMode == INVERT) {
            canvas.save();
            // The rotation pivots on the canvas center. For INVERT, 180 % 360 = 180 turns the
            // gradient and the image upside down.
            canvas.rotate(mRotateMode % 360, canvas.getWidth() / 2, canvas.getHeight() / 2);
            // The gradient runs from mStartColor at y=0 to mEndColor at the canvas height. CLAMP
            // holds the end colors past those points.
            Shader shader = new LinearGradient(0, 0, 0, canvas.getHeight(), mStartColor, mEndColor, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            // The image is drawn over the gradient and inside the same save/restore, so it is
            // rotated too.
            super.onDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes replace what super measured. With a parent offer of AT_MOST 1080x1920,
        // the view measures 1080x1920 whatever the image size.
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    /**
     * Determine the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        // Under UNSPECIFIED or AT_MOST this uses the current height plus vertical padding, and
        // AT_MOST caps it at the spec size. For example, height 500 and padding 10+10 under
        // AT_MOST 400 give min(520, 400) = 400.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = getHeight();
                result += getPaddingTop() + getPaddingBottom();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Determine the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        // Same rules as measureHeight, applied to the width and the horizontal padding.
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                result = getWidth();
                result += getPaddingLeft() + getPaddingRight();
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
            default:
                break;
        }
        if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(result, specSize);
        }
        return result;
    }

    private void loadAttributes(Context context, AttributeSet attrs) {
        // Colors are read as integers, with the color resources as defaults. The finally block
        // recycles the TypedArray even when a read throws.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.WallTintView);
        try {
            this.mRotateMode = arr.getInteger(R.styleable.WallTintView_rotateMode, NORMAL);
            this.mStartColor = arr.getInteger(R.styleable.WallTintView_startColor, getResources().getColor(R.color.start_color_tint));
            this.mEndColor = arr.getInteger(R.styleable.WallTintView_endColor, getResources().getColor(R.color.end_color_tint));
        } finally {
            arr.recycle();
        }
    }
}
