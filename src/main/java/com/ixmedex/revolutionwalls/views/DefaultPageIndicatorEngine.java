/*
 * Draws a PageIndicator as a horizontal row of circles. onInitEngine must run first, because it
 * stores the indicator, converts the dp sizes and builds both paints that the measure and draw
 * calls use. Measuring asks for the row's width and one dot's height, each plus the indicator's
 * padding. Drawing centres the row in the padded area and paints every dot with the faint paint.
 * It then paints one full dot at the fractional place position plus offset, so that dot glides
 * between the others as the pager scrolls.
 */
package com.ixmedex.revolutionwalls.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ixmedex.revolutionwalls.util.DisplayUtil;

/**
 * One dot per page in a centred row, in the theme's primary text colour: the other pages' dots
 * faint, and a full dot that slides from page to page with the scroll.
 */
public class DefaultPageIndicatorEngine implements PageIndicator.Engine {

    private static final int RADIUS_DP = 4;
    private static final int SPACING_DP = 8;

    private PageIndicator mIndicator;
    private Paint mPaintDot;
    private Paint mPaintSelected;
    private float mRadius;
    private float mSpacing;

    @Override
    public void onInitEngine(PageIndicator indicator, Context context) {
        mIndicator = indicator;
        mRadius = DisplayUtil.dpToPx(context, RADIUS_DP);
        mSpacing = DisplayUtil.dpToPx(context, SPACING_DP);

        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        int color = a.getColor(0, Color.WHITE);
        a.recycle();

        mPaintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintSelected.setColor(color);
        mPaintDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The faint paint keeps the theme colour's RGB and takes 40% of its alpha by integer
        // arithmetic, so an opaque 255 becomes 102.
        mPaintDot.setColor(Color.argb(Color.alpha(color) * 40 / 100, Color.red(color), Color.green(color), Color.blue(color)));
    }

    private float rowWidth(int pages) {
        // Width of n dots and n-1 gaps. With radius 4 and spacing 8 at density 1, 3 pages give 3*8
        // + 2*8 = 40. Zero or negative page counts give 0 rather than a negative gap count.
        return pages <= 0 ? 0f : pages * 2 * mRadius + (pages - 1) * mSpacing;
    }

    @Override
    public int getMeasuredWidth() {
        return (int) Math.ceil(rowWidth(mIndicator.getTotalPages())) + mIndicator.getPaddingLeft() + mIndicator.getPaddingRight();
    }

    @Override
    public int getMeasuredHeight() {
        return (int) Math.ceil(2 * mRadius) + mIndicator.getPaddingTop() + mIndicator.getPaddingBottom();
    }

    @Override
    public void onDrawIndicator(Canvas canvas) {
        int pages = mIndicator.getTotalPages();
        if (pages == 0)
            return;
        int left = mIndicator.getPaddingLeft();
        int top = mIndicator.getPaddingTop();
        float contentWidth = mIndicator.getWidth() - left - mIndicator.getPaddingRight();
        float contentHeight = mIndicator.getHeight() - top - mIndicator.getPaddingBottom();
        // startX is the centre of the first dot: the row is centred in the content area, then
        // shifted right by one radius. If the row is wider than the content, the offset goes
        // negative and the row overhangs both sides equally.
        float startX = left + (contentWidth - rowWidth(pages)) / 2f + mRadius;
        float cy = top + contentHeight / 2f;
        float step = 2 * mRadius + mSpacing;

        for (int i = 0; i < pages; i++)
            canvas.drawCircle(startX + i * step, cy, mRadius, mPaintDot);

        // The offset moves the full dot toward the next page, and the min keeps it on the last
        // dot. For example, position 4 with offset 0.5 on 5 pages stays at 4 instead of drawing
        // past the row.
        float selected = Math.min(mIndicator.getActualPosition() + mIndicator.getPositionOffset(), pages - 1);
        canvas.drawCircle(startX + selected * step, cy, mRadius, mPaintSelected);
    }
}
