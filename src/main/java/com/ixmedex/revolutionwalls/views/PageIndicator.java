/*
 * A View that stores the pager's current page and scroll offset from ViewPager callbacks and hands
 * measuring and drawing to a pluggable Engine. setEngine initialises the engine with this view.
 * The engine then reads getTotalPages, getActualPosition, getPositionOffset and the padding back
 * through the indicator. Without an engine it measures as a plain View and draws nothing of its
 * own, and without a pager or adapter it reports zero pages. Each scroll callback stores the new
 * state and calls invalidate, so the engine redraws on every frame of a swipe.
 */
package com.ixmedex.revolutionwalls.views;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows the pages of a ViewPager and follows its scrolling. What it looks like is left to its
 * Engine, which measures and draws it from the state read here.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {

    public interface Engine {
        void onInitEngine(PageIndicator indicator, Context context);

        int getMeasuredWidth();

        int getMeasuredHeight();

        void onDrawIndicator(Canvas canvas);
    }

    private Engine mEngine;
    private ViewPager mViewPager;
    private int mPosition;
    private float mPositionOffset;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEngine(Engine engine) {
        mEngine = engine;
        // The engine is initialised before the re-layout so its sizes exist when onMeasure asks
        // for them. A null engine throws here.
        mEngine.onInitEngine(this, getContext());
        requestLayout();
        invalidate();
    }

    /**
     * Call after the pager has its adapter. The indicator adds itself as a page change listener,
     * so a listener the pager already has keeps working.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Starts from the pager's current item with offset 0, so the dot is placed correctly
        // before any scroll event arrives.
        mPosition = viewPager.getCurrentItem();
        mPositionOffset = 0f;
        viewPager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    public int getTotalPages() {
        // The count is read from the adapter on every call, not cached, so it follows adapter
        // changes at the next measure or draw.
        return mViewPager != null && mViewPager.getAdapter() != null ? mViewPager.getAdapter().getCount() : 0;
    }

    public int getActualPosition() {
        return mPosition;
    }

    /**
     * How far, from 0 to 1, the pager has moved from the actual position toward the next page.
     */
    public float getPositionOffset() {
        return mPositionOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mEngine == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // resolveSize gives the engine's wanted size under UNSPECIFIED and at most the limit under
        // AT_MOST. Under EXACTLY it uses the parent's size.
        setMeasuredDimension(resolveSize(mEngine.getMeasuredWidth(), widthMeasureSpec),
                resolveSize(mEngine.getMeasuredHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mEngine != null)
            mEngine.onDrawIndicator(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe, position is the left page of the visible pair and the offset runs from 0
        // to 1. The engine therefore draws position + offset as a fractional page.
        mPosition = position;
        mPositionOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting without scrolling (setCurrentItem without smooth scroll) still moves the dot.
        if (mPositionOffset == 0f) {
            // Applied only when no scroll is in progress. While the offset is nonzero, the
            // position is left to onPageScrolled.
            mPosition = position;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
